/*
 * Part of the sign-in server stand-in (see AuthServerStub): which disclaimers each user accepted.
 * The trading server stand-in records an acceptance the platform sends
 * (DisclaimerAcceptRequestMessage); the sign-in stand-in marks those disclaimers accepted (status
 * Y) in the disclaimerIdList it hands out at the next sign-in. Outside the project; stands for the
 * servers' shared user records.
 *
 * Kept in memory, which serves both stand-ins started in one process (as the tests do); with the
 * system property stub.disclaimers.file (the same file given to both stand-ins started as programs)
 * it is kept in that file, one "login id" a line.
 */
package stub.auth;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DisclaimerAcceptances {

    public static final String FILE_PROPERTY = "stub.disclaimers.file";

    private static final List<String> ACCEPTED = new ArrayList<>();

    private DisclaimerAcceptances() {
    }

    /** Records that the user accepted the disclaimers of those ids. */
    public static synchronized void accept(String login, Collection<Long> ids) {
        List<String> lines = new ArrayList<>();
        for (Long id : ids == null ? List.<Long>of() : ids) {
            lines.add(login + " " + id);
        }
        Path file = file();
        if (file == null) {
            ACCEPTED.addAll(lines);
            return;
        }
        try {
            Files.write(file, lines, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The ids of the disclaimers the user accepted. */
    public static synchronized Set<Long> accepted(String login) {
        List<String> lines = ACCEPTED;
        Path file = file();
        if (file != null) {
            try {
                lines = Files.exists(file) ? Files.readAllLines(file, StandardCharsets.UTF_8) : List.of();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        Set<Long> ids = new HashSet<>();
        for (String line : lines) {
            String[] f = line.trim().split("\\s+");
            if (f.length == 2 && f[0].equals(login)) {
                ids.add(Long.valueOf(f[1]));
            }
        }
        return ids;
    }

    /**
     * The disclaimer list (JSON, {"discl_type_acceptance":[{"discl_id",..,"status"}..]}) with the
     * user's accepted disclaimers at status Y.
     */
    static String withAcceptances(String disclaimerIdList, String login) {
        Set<Long> accepted = accepted(login);
        JSONObject list = new JSONObject(disclaimerIdList);
        JSONArray disclaimers = list.optJSONArray("discl_type_acceptance");
        for (int i = 0; disclaimers != null && i < disclaimers.length(); i++) {
            JSONObject disclaimer = disclaimers.getJSONObject(i);
            if (accepted.contains(disclaimer.getLong("discl_id"))) {
                disclaimer.put("status", "Y");
            }
        }
        return list.toString();
    }

    private static Path file() {
        String file = System.getProperty(FILE_PROPERTY);
        return file == null || file.isBlank() ? null : Paths.get(file);
    }
}
