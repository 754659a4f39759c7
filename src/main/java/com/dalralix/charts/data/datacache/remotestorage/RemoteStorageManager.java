/*
 * Turns calls on remote storage folders, files and versions into request messages, each tagged
 * with this manager's space name. It turns the answers back into RemoteFolder, RemoteFileHeader,
 * RemoteVersion and CommunityUser objects. Every public call goes through request, which fetches
 * the transport client from the supplier at call time and sends the message with a sixty-second
 * wait. It maps each failure (no client, offline, interruption, timeout, an error answer, an
 * answer of the wrong type) to a RemoteStorageException. toFolder and toFileHeader also throw when
 * a success answer lacks its folder or file, so the methods built on them never return null. The
 * only mutable state is the volatile supplier, which may be swapped while requests run on other
 * threads.
 */
package com.dalralix.charts.data.datacache.remotestorage;

import com.dalralix.charts.data.datacache.remotestorage.data.AbstractRemoteFile;
import com.dalralix.charts.data.datacache.remotestorage.data.CommunityUser;
import com.dalralix.charts.data.datacache.remotestorage.data.RemoteFileContentType;
import com.dalralix.charts.data.datacache.remotestorage.data.RemoteFileHeader;
import com.dalralix.charts.data.datacache.remotestorage.data.RemoteFolder;
import com.dalralix.charts.data.datacache.remotestorage.data.RemoteVersion;
import com.dalralix.dds3.transport.msg.dfs.CreateFileHeaderChunkedRequestMessage;
import com.dalralix.dds3.transport.msg.dfs.CreateFileHeaderChunkedResponseMessage;
import com.dalralix.dds3.transport.msg.dfs.CreateFolderRequestMessage;
import com.dalralix.dds3.transport.msg.dfs.CreateFolderResponseMessage;
import com.dalralix.dds3.transport.msg.dfs.CreateVersionChunkedRequestMessage;
import com.dalralix.dds3.transport.msg.dfs.CreateVersionChunkedResponseMessage;
import com.dalralix.dds3.transport.msg.dfs.DeleteFileHeaderRequestMessage;
import com.dalralix.dds3.transport.msg.dfs.DeleteFolderRequestMessage;
import com.dalralix.dds3.transport.msg.dfs.DownloadVersionContentChunkedRequestMessage;
import com.dalralix.dds3.transport.msg.dfs.DownloadVersionContentChunkedResponseMessage;
import com.dalralix.dds3.transport.msg.dfs.ListLevelRequestMessage;
import com.dalralix.dds3.transport.msg.dfs.ListLevelResponseMessage;
import com.dalralix.dds3.transport.msg.dfs.LoadCommunityUserRequestMessage;
import com.dalralix.dds3.transport.msg.dfs.LoadCommunityUserResponseMessage;
import com.dalralix.dds3.transport.msg.dfs.LoadKeyFileHeaderByKeyHashRequestMessage;
import com.dalralix.dds3.transport.msg.dfs.LoadKeyFileHeaderByKeyHashResponseMessage;
import com.dalralix.dds3.transport.msg.dfs.StorageFileHeader;
import com.dalralix.dds3.transport.msg.dfs.StorageFileVersion;
import com.dalralix.dds3.transport.msg.dfs.StorageFolder;
import com.dalralix.dds3.transport.msg.dfs.StorageUser;
import com.dalralix.dds4.transport.client.netty.TransportClient;
import com.dalralix.dds4.transport.msg.system.ErrorResponseMessage;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The user's files on one space of the remote storage: lists a folder, creates folders, uploads
 * files and new versions, downloads a version's content, deletes files and folders. Each call sends
 * one request through the transport client it was given and waits for the storage's answer, so it
 * must not run on the Swing thread.
 */
public class RemoteStorageManager {

    /**
     * Used only for the warning logged when sending fails with an exception other than
     * interruption or timeout.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(RemoteStorageManager.class);

    /** How long a request waits for the storage's answer. */
    private static final long TIMEOUT_SECONDS = 60;

    /**
     * Fixed per manager; every request except loadCommunityUser carries its name, and each file
     * header built here is stamped with it.
     */
    private final RemoteStorageSpace space;
    /**
     * Starts as a supplier of null, so any request made before setTransportClientSupplier fails
     * with "Not connected". Volatile, so a replacement set on one thread is seen by requests on
     * another.
     */
    private volatile Supplier<TransportClient> transportClientSupplier = () -> null;

    public RemoteStorageManager(RemoteStorageSpace space) {
        this.space = space;
    }

    /**
     * Where requests go: the supplier gives the session's current transport client (null while
     * there is none).
     */
    public void setTransportClientSupplier(Supplier<TransportClient> transportClientSupplier) {
        // The supplier itself must not be null: request calls get() on it without a check.
        this.transportClientSupplier = transportClientSupplier;
    }

    public RemoteStorageSpace getSpace() {
        return space;
    }

    public boolean isVisualPlatform() {
        return space == RemoteStorageSpace.VISUAL_PLATFORM;
    }

    /**
     * The folders and files directly inside the folder (null for the root): folders first, then
     * files, each sorted by name.
     */
    public List<AbstractRemoteFile> loadChildren(RemoteFolder folder) throws RemoteStorageException {
        ListLevelRequestMessage request = new ListLevelRequestMessage();
        request.setSpace(space.name());
        request.setFolderId(folder == null ? null : folder.getId());
        // Throws before any list is built when the request fails, so a partial listing is never
        // returned.
        ListLevelResponseMessage answer = request(request, ListLevelResponseMessage.class);
        List<AbstractRemoteFile> folders = new ArrayList<>();
        // Either list may be absent from the answer; a null list counts as empty, so an empty
        // folder gives an empty result rather than an error.
        if (answer.getFolders() != null) {
            for (StorageFolder storageFolder : answer.getFolders()) {
                // toFolder throws on a null entry, so a single null folder in the answer fails the
                // whole listing.
                folders.add(toFolder(storageFolder));
            }
        }
        List<AbstractRemoteFile> files = new ArrayList<>();
        if (answer.getFileHeaders() != null) {
            for (StorageFileHeader storageFileHeader : answer.getFileHeaders()) {
                files.add(toFileHeader(storageFileHeader));
            }
        }
        // Case-insensitive, so "alpha", "Beta", "gamma" keep that order instead of capitals
        // sorting ahead of lower-case names.
        Comparator<AbstractRemoteFile> byName = Comparator.comparing(AbstractRemoteFile::getName, String.CASE_INSENSITIVE_ORDER);
        folders.sort(byName);
        files.sort(byName);
        // Sorting each kind on its own and then joining keeps every folder ahead of every file:
        // folder "zeta" still precedes file "alpha".
        List<AbstractRemoteFile> children = new ArrayList<>(folders);
        children.addAll(files);
        return children;
    }

    /** Creates a folder of that name in the parent (null for the root). */
    public RemoteFolder createFolder(RemoteFolder parent, String name) throws RemoteStorageException {
        CreateFolderRequestMessage request = new CreateFolderRequestMessage();
        request.setSpace(space.name());
        request.setParentId(parent == null ? null : parent.getId());
        request.setName(name);
        // A success answer without a folder becomes the "sts.folder.doesnt.exist" error through
        // toFolder.
        return toFolder(request(request, CreateFolderResponseMessage.class).getFolder());
    }

    /** Uploads a new file into the folder (null for the root): its header and first version. */
    public RemoteFileHeader uploadFile(RemoteFolder folder, String name, RemoteFileContentType contentType, byte[] content)
            throws RemoteStorageException {
        CreateFileHeaderChunkedRequestMessage request = new CreateFileHeaderChunkedRequestMessage();
        request.setSpace(space.name());
        request.setFolderId(folder == null ? null : folder.getId());
        request.setName(name);
        // The enum constant's name goes on the wire, the same form fromName reads back;
        // contentType must not be null.
        request.setContentType(contentType.name());
        request.setContent(content);
        return toFileHeader(request(request, CreateFileHeaderChunkedResponseMessage.class).getFileHeader());
    }

    /** Uploads the content as the newest version of the file; the answer is the file with it. */
    public RemoteFileHeader uploadVersion(RemoteFileHeader fileHeader, byte[] content) throws RemoteStorageException {
        CreateVersionChunkedRequestMessage request = new CreateVersionChunkedRequestMessage();
        request.setSpace(space.name());
        // Only the file's id is sent; the caller's header object is left as it was, so callers
        // should use the returned header, which lists the new version.
        request.setFileHeaderId(fileHeader.getId());
        request.setContent(content);
        return toFileHeader(request(request, CreateVersionChunkedResponseMessage.class).getFileHeader());
    }

    /** The content of the version. */
    public byte[] downloadContent(RemoteVersion version) throws RemoteStorageException {
        DownloadVersionContentChunkedRequestMessage request = new DownloadVersionContentChunkedRequestMessage();
        request.setSpace(space.name());
        request.setVersionId(version.getId());
        byte[] content = request(request, DownloadVersionContentChunkedResponseMessage.class).getContent();
        // An answer without content gives an empty array, so callers need no null check; an empty
        // file and missing content look the same.
        return content == null ? new byte[0] : content;
    }

    /** Deletes the file with all its versions (detaches it when it is read-only). */
    public void deleteFile(RemoteFileHeader fileHeader) throws RemoteStorageException {
        DeleteFileHeaderRequestMessage request = new DeleteFileHeaderRequestMessage();
        request.setSpace(space.name());
        request.setFileHeaderId(fileHeader.getId());
        // ProtocolMessage accepts any non-error answer, since nothing is read from it; only an
        // ErrorResponseMessage or a null answer fails.
        request(request, ProtocolMessage.class);
    }

    /** Deletes the folder; the storage refuses a folder that still holds anything. */
    public void deleteFolder(RemoteFolder folder) throws RemoteStorageException {
        DeleteFolderRequestMessage request = new DeleteFolderRequestMessage();
        request.setSpace(space.name());
        request.setFolderId(folder.getId());
        // Same acceptance as deleteFile: any non-error answer counts as done.
        request(request, ProtocolMessage.class);
    }

    /** The user's account on the storage. */
    public CommunityUser loadCommunityUser() throws RemoteStorageException {
        // Unlike every other request here, this one is sent without setting a space.
        LoadCommunityUserResponseMessage answer = request(new LoadCommunityUserRequestMessage(), LoadCommunityUserResponseMessage.class);
        StorageUser user = answer.getUser();
        // Unlike the folder and file conversions, a missing user in the answer gives null instead
        // of an exception.
        return user == null ? null : new CommunityUser(user.getName());
    }

    /**
     * Attaches the file another user shared under the key to this user's storage root; it shows
     * there read-only.
     */
    public RemoteFileHeader attachKeyedFile(String key) throws RemoteStorageException {
        LoadKeyFileHeaderByKeyHashRequestMessage request = new LoadKeyFileHeaderByKeyHashRequestMessage();
        request.setSpace(space.name());
        // The key is put into the key-hash field exactly as the caller gave it; nothing here
        // transforms it.
        request.setKeyHash(key);
        return toFileHeader(request(request, LoadKeyFileHeaderByKeyHashResponseMessage.class).getFileHeader());
    }

    /**
     * Throws rather than returning null, so every public method that returns a folder yields a
     * non-null one; the text follows the storage's error-name form, like reasons passed on from
     * error answers.
     */
    private static RemoteFolder toFolder(StorageFolder folder) throws RemoteStorageException {
        if (folder == null) {
            throw new RemoteStorageException("sts.folder.doesnt.exist");
        }
        return new RemoteFolder(folder.getId(), folder.getName());
    }

    /**
     * Not static, because each header is stamped with this manager's space. A readOnly of null or
     * false counts as writable, and an unknown or missing content-type name becomes OTHER.
     */
    private RemoteFileHeader toFileHeader(StorageFileHeader storageFileHeader) throws RemoteStorageException {
        if (storageFileHeader == null) {
            throw new RemoteStorageException("sts.content.doesnt.exist");
        }
        RemoteFileHeader fileHeader = new RemoteFileHeader(storageFileHeader.getId(), storageFileHeader.getName(),
                RemoteFileContentType.fromName(storageFileHeader.getContentType()), Boolean.TRUE.equals(storageFileHeader.getReadOnly()), space);
        // Versions are added in the order the answer lists them, so getLastVersion gives whichever
        // came last there. A null creation time or size becomes 0; a version sent with size null
        // reports getSize() 0.
        if (storageFileHeader.getVersions() != null) {
            for (StorageFileVersion version : storageFileHeader.getVersions()) {
                fileHeader.addVersion(version.getId(), version.getCreated() == null ? 0 : version.getCreated(),
                        version.getSize() == null ? 0 : version.getSize());
            }
        }
        return fileHeader;
    }

    /**
     * answerType both checks and casts the answer, so a caller asking for
     * CreateFolderResponseMessage never receives a different success message.
     */
    private <T extends ProtocolMessage> T request(ProtocolMessage request, Class<T> answerType) throws RemoteStorageException {
        // Fetched on every call, so a client replaced after a reconnect is picked up without
        // rebuilding the manager.
        TransportClient transportClient = transportClientSupplier.get();
        // An absent or offline client fails at once, before anything is sent.
        if (transportClient == null || !transportClient.isOnline()) {
            throw new RemoteStorageException("Not connected");
        }
        ProtocolMessage answer;
        try {
            answer = transportClient.sendRequest(request, TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Catching InterruptedException clears the thread's interrupt flag; setting it again
            // lets code higher up the thread still see the interruption.
            Thread.currentThread().interrupt();
            throw new RemoteStorageException("Interrupted", e);
        } catch (TimeoutException e) {
            // A timeout gets its own message. It is caught ahead of the general Exception clause,
            // which Java requires for a subclass.
            throw new RemoteStorageException("No answer from the remote storage", e);
        } catch (Exception e) {
            // Only this unexpected kind of failure is logged; e.toString() shows the exception's
            // class even when it has no message.
            LOGGER.warn("Remote storage request {} failed: {}", request.getClass().getSimpleName(), e.toString());
            // Falls back to toString when getMessage is null, so the RemoteStorageException never
            // carries a null message.
            throw new RemoteStorageException(e.getMessage() == null ? e.toString() : e.getMessage(), e);
        }
        // An error answer arrives as a normal return rather than an exception, so it is checked
        // first; its reason is passed on unchanged.
        if (answer instanceof ErrorResponseMessage) {
            String reason = ((ErrorResponseMessage) answer).getReason();
            throw new RemoteStorageException(reason == null ? "Refused by the remote storage" : reason);
        }
        // Also catches a null answer: isInstance(null) is false, giving "Unexpected answer null".
        if (!answerType.isInstance(answer)) {
            throw new RemoteStorageException("Unexpected answer " + (answer == null ? null : answer.getClass().getSimpleName()));
        }
        return answerType.cast(answer);
    }
}
