/*
 * Part of the trading server stand-in (see TradingServerStub): the user's remote file storage.
 * Outside the project; stands for the server's storage service.
 *
 * Per user (kept in the user's state, shared by the user's sessions) and per space (the request's
 * "space", e.g. PLATFORM or VISUAL_PLATFORM) an in-memory tree of folders, files (headers) and their
 * versions with the content. Nothing is kept across restarts. What it answers:
 *  - ListLevelRequestMessage: the folders and files directly in the folder (null: the root);
 *  - CreateFolderRequestMessage: the new folder (refused when the parent folder does not exist or
 *    a folder of that name is already there);
 *  - CreateFileHeaderChunkedRequestMessage: the new file with its first version holding the
 *    content (refused for an empty name or one already used in the folder);
 *  - CreateVersionChunkedRequestMessage: the file with a new last version holding the content;
 *  - DownloadVersionContentChunkedRequestMessage: the version's content;
 *  - DeleteFileHeaderRequestMessage / DeleteFolderRequestMessage: the entry is removed (a folder
 *    only when empty), answered with the matching (empty) response;
 *  - LoadCommunityUserRequestMessage: the user, named by the login;
 *  - LoadKeyFileHeaderByKeyHashRequestMessage: no access keys are kept here, so it is refused.
 * Refusals are ErrorResponseMessages whose reason is the storage's error key ("sts.*").
 */
package stub.trading;

import com.dalralix.dds3.transport.msg.dfs.CreateFileHeaderChunkedRequestMessage;
import com.dalralix.dds3.transport.msg.dfs.CreateFileHeaderChunkedResponseMessage;
import com.dalralix.dds3.transport.msg.dfs.CreateFolderRequestMessage;
import com.dalralix.dds3.transport.msg.dfs.CreateFolderResponseMessage;
import com.dalralix.dds3.transport.msg.dfs.CreateVersionChunkedRequestMessage;
import com.dalralix.dds3.transport.msg.dfs.CreateVersionChunkedResponseMessage;
import com.dalralix.dds3.transport.msg.dfs.DeleteFileHeaderRequestMessage;
import com.dalralix.dds3.transport.msg.dfs.DeleteFileHeaderResponseMessage;
import com.dalralix.dds3.transport.msg.dfs.DeleteFolderRequestMessage;
import com.dalralix.dds3.transport.msg.dfs.DeleteFolderResponseMessage;
import com.dalralix.dds3.transport.msg.dfs.DownloadVersionContentChunkedRequestMessage;
import com.dalralix.dds3.transport.msg.dfs.DownloadVersionContentChunkedResponseMessage;
import com.dalralix.dds3.transport.msg.dfs.ListLevelRequestMessage;
import com.dalralix.dds3.transport.msg.dfs.ListLevelResponseMessage;
import com.dalralix.dds3.transport.msg.dfs.LoadCommunityUserRequestMessage;
import com.dalralix.dds3.transport.msg.dfs.LoadCommunityUserResponseMessage;
import com.dalralix.dds3.transport.msg.dfs.LoadKeyFileHeaderByKeyHashRequestMessage;
import com.dalralix.dds3.transport.msg.dfs.StorageFileHeader;
import com.dalralix.dds3.transport.msg.dfs.StorageFileVersion;
import com.dalralix.dds3.transport.msg.dfs.StorageFolder;
import com.dalralix.dds3.transport.msg.dfs.StorageUser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class RemoteStorage {

    private static final String STATE_KEY = "remoteStorage";

    private final AtomicLong ids = new AtomicLong(1);

    private static final class Folder {
        final long id;
        final Long parentId;
        final String name;

        Folder(long id, Long parentId, String name) {
            this.id = id;
            this.parentId = parentId;
            this.name = name;
        }
    }

    private static final class Version {
        final long id;
        final long created;
        final byte[] content;

        Version(long id, byte[] content) {
            this.id = id;
            this.created = System.currentTimeMillis();
            this.content = content == null ? new byte[0] : content;
        }
    }

    private static final class File {
        final long id;
        final Long folderId;
        final String name;
        final String contentType;
        final List<Version> versions = new ArrayList<>();

        File(long id, Long folderId, String name, String contentType) {
            this.id = id;
            this.folderId = folderId;
            this.name = name;
            this.contentType = contentType;
        }
    }

    /** One space of one user's storage. */
    private static final class Space {
        final Map<Long, Folder> folders = new LinkedHashMap<>();
        final Map<Long, File> files = new LinkedHashMap<>();
    }

    RemoteStorage(TradingServerStub server) {
        server.register(ListLevelRequestMessage.class, (session, request) -> {
            Space space = space(session, request.getSpace());
            ListLevelResponseMessage answer = new ListLevelResponseMessage();
            synchronized (space) {
                checkFolder(space, request.getFolderId());
                List<StorageFolder> folders = new ArrayList<>();
                for (Folder folder : space.folders.values()) {
                    if (Objects.equals(folder.parentId, request.getFolderId())) {
                        folders.add(toStorage(folder));
                    }
                }
                List<StorageFileHeader> files = new ArrayList<>();
                for (File file : space.files.values()) {
                    if (Objects.equals(file.folderId, request.getFolderId())) {
                        files.add(toStorage(file));
                    }
                }
                answer.setFolders(folders);
                answer.setFileHeaders(files);
            }
            session.reply(request, answer);
        });
        server.register(CreateFolderRequestMessage.class, (session, request) -> {
            Space space = space(session, request.getSpace());
            CreateFolderResponseMessage answer = new CreateFolderResponseMessage();
            synchronized (space) {
                checkFolder(space, request.getParentId());
                String name = request.getName() == null ? "" : request.getName().trim();
                if (name.isEmpty()) {
                    throw new IllegalArgumentException("sts.content.wrong.filename");
                }
                for (Folder folder : space.folders.values()) {
                    if (Objects.equals(folder.parentId, request.getParentId()) && folder.name.equalsIgnoreCase(name)) {
                        throw new IllegalArgumentException("sts.folder.name.exists");
                    }
                }
                Folder folder = new Folder(ids.getAndIncrement(), request.getParentId(), name);
                space.folders.put(folder.id, folder);
                answer.setFolder(toStorage(folder));
            }
            session.reply(request, answer);
        });
        server.register(CreateFileHeaderChunkedRequestMessage.class, (session, request) -> {
            Space space = space(session, request.getSpace());
            CreateFileHeaderChunkedResponseMessage answer = new CreateFileHeaderChunkedResponseMessage();
            synchronized (space) {
                checkFolder(space, request.getFolderId());
                String name = request.getName() == null ? "" : request.getName().trim();
                if (name.isEmpty()) {
                    throw new IllegalArgumentException("sts.content.version.empty.filename");
                }
                for (File file : space.files.values()) {
                    if (Objects.equals(file.folderId, request.getFolderId()) && file.name.equals(name)) {
                        throw new IllegalArgumentException("sts.content.version.same.filename");
                    }
                }
                File file = new File(ids.getAndIncrement(), request.getFolderId(), name, request.getContentType());
                file.versions.add(new Version(ids.getAndIncrement(), request.getContent()));
                space.files.put(file.id, file);
                answer.setFileHeader(toStorage(file));
            }
            session.reply(request, answer);
        });
        server.register(CreateVersionChunkedRequestMessage.class, (session, request) -> {
            Space space = space(session, request.getSpace());
            CreateVersionChunkedResponseMessage answer = new CreateVersionChunkedResponseMessage();
            synchronized (space) {
                File file = file(space, request.getFileHeaderId());
                file.versions.add(new Version(ids.getAndIncrement(), request.getContent()));
                answer.setFileHeader(toStorage(file));
            }
            session.reply(request, answer);
        });
        server.register(DownloadVersionContentChunkedRequestMessage.class, (session, request) -> {
            Space space = space(session, request.getSpace());
            DownloadVersionContentChunkedResponseMessage answer = new DownloadVersionContentChunkedResponseMessage();
            synchronized (space) {
                for (File file : space.files.values()) {
                    for (Version version : file.versions) {
                        if (request.getVersionId() != null && version.id == request.getVersionId()) {
                            answer.setContent(version.content);
                        }
                    }
                }
            }
            if (answer.getContent() == null) {
                throw new IllegalArgumentException("sts.content.version.doesnt.exist");
            }
            session.reply(request, answer);
        });
        server.register(DeleteFileHeaderRequestMessage.class, (session, request) -> {
            Space space = space(session, request.getSpace());
            synchronized (space) {
                space.files.remove(file(space, request.getFileHeaderId()).id);
            }
            session.reply(request, new DeleteFileHeaderResponseMessage());
        });
        server.register(DeleteFolderRequestMessage.class, (session, request) -> {
            Space space = space(session, request.getSpace());
            synchronized (space) {
                if (request.getFolderId() == null || !space.folders.containsKey(request.getFolderId())) {
                    throw new IllegalArgumentException("sts.folder.doesnt.exist");
                }
                for (Folder folder : space.folders.values()) {
                    if (request.getFolderId().equals(folder.parentId)) {
                        throw new IllegalArgumentException("sts.del.folder.with.subfolders");
                    }
                }
                for (File file : space.files.values()) {
                    if (request.getFolderId().equals(file.folderId)) {
                        throw new IllegalArgumentException("sts.del.folder.with.content");
                    }
                }
                space.folders.remove(request.getFolderId());
            }
            session.reply(request, new DeleteFolderResponseMessage());
        });
        server.register(LoadCommunityUserRequestMessage.class, (session, request) -> {
            StorageUser user = new StorageUser();
            user.setName(session.getLogin());
            LoadCommunityUserResponseMessage answer = new LoadCommunityUserResponseMessage();
            answer.setUser(user);
            session.reply(request, answer);
        });
        server.register(LoadKeyFileHeaderByKeyHashRequestMessage.class, (session, request) -> {
            throw new IllegalArgumentException("sts.key.hash.doesnt.exist");
        });
    }

    @SuppressWarnings("unchecked")
    private static Space space(TradingServerStub.Session session, String spaceName) {
        Map<String, Space> spaces = (Map<String, Space>) session.getUserState()
                .computeIfAbsent(STATE_KEY, k -> new ConcurrentHashMap<String, Space>());
        return spaces.computeIfAbsent(spaceName == null ? "" : spaceName, k -> new Space());
    }

    /** A null folder id is the root, which always exists. */
    private static void checkFolder(Space space, Long folderId) {
        if (folderId != null && !space.folders.containsKey(folderId)) {
            throw new IllegalArgumentException("sts.folder.doesnt.exist");
        }
    }

    private static File file(Space space, Long fileId) {
        File file = fileId == null ? null : space.files.get(fileId);
        if (file == null) {
            throw new IllegalArgumentException("sts.content.doesnt.exist");
        }
        return file;
    }

    private static StorageFolder toStorage(Folder folder) {
        StorageFolder storageFolder = new StorageFolder();
        storageFolder.setId(folder.id);
        storageFolder.setName(folder.name);
        return storageFolder;
    }

    private static StorageFileHeader toStorage(File file) {
        StorageFileHeader header = new StorageFileHeader();
        header.setId(file.id);
        header.setName(file.name);
        header.setContentType(file.contentType);
        header.setReadOnly(Boolean.FALSE);
        List<StorageFileVersion> versions = new ArrayList<>();
        for (Version version : file.versions) {
            StorageFileVersion storageVersion = new StorageFileVersion();
            storageVersion.setId(version.id);
            storageVersion.setCreated(version.created);
            storageVersion.setSize((long) version.content.length);
            versions.add(storageVersion);
        }
        header.setVersions(versions);
        return header;
    }
}
