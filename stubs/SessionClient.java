/*
 * Stand-in for the game's online session client library and its server, neither of which can be
 * had. Requests queue; wakeSender answers them in order, in-process, by calling
 * SessionController's handlers. The server side keeps in memory the table entries uploaded this
 * run. The store answers unpaid with an empty catalogue, and every licence or purchase request is
 * refused.
 */
import java.util.Vector;

public class SessionClient {

    private static Vector requests = new Vector();
    private static String playerName;
    // the uploaded table: one entry per player name
    private static Vector names = new Vector();
    private static Vector scores = new Vector();
    private static Vector profiles = new Vector();

    private static void queue(String request, Object value, long number) {
        requests.addElement(new Object[] { request, value, new Long(number) });
    }

    public static void sendNameRequest(String name) {
        queue("NAME", name, 0);
    }

    public static void sendTriple(String scope, String table, long score, short count) {
        queue("SCORE", null, score);
    }

    public static void sendHello(String table, byte[] data) {
        queue("UPLOAD", data, 0);
    }

    public static void requestState() {
        queue("STATE", null, 0);
    }

    public static void sendRegister(String scope, String table, int offset, short count, byte order,
            boolean descending, int from, int to, String filter, long since) {
        queue("LIST", new int[] { offset, count }, 0);
    }

    public static void sendNamedLong(byte kind, String name, long value) {
        queue(name, null, value);
    }

    public static void sendQuery(String query) {
        queue(query, null, 0);
    }

    public static void sendSimple(byte request) {
        queue("LICENCE", null, request);
    }

    /**
     * Billing answers unpaid.
     */
    public static String getConfig(String key) {
        return key.equals("billing") ? "0" : null;
    }

    public static int readInt(byte[] data, int offset) {
        return ((data[offset] & 0xff) << 24) | ((data[offset + 1] & 0xff) << 16)
                | ((data[offset + 2] & 0xff) << 8) | (data[offset + 3] & 0xff);
    }

    public static void wakeSender() {
        while (!requests.isEmpty()) {
            Object[] request = (Object[]) requests.elementAt(0);
            requests.removeElementAt(0);
            answer((String) request[0], request[1], ((Long) request[2]).longValue());
        }
    }

    private static void answer(String request, Object value, long number) {
        if (request.equals("NAME")) {
            playerName = (String) value;
            if (names.indexOf(playerName) == -1) {
                names.addElement(playerName);
                scores.addElement(new Long(0));
                profiles.addElement(new byte[0]);
            }
        } else if (request.equals("SCORE")) {
            scores.setElementAt(new Long(number), names.indexOf(playerName));
        } else if (request.equals("UPLOAD")) {
            profiles.setElementAt(value, names.indexOf(playerName));
        } else if (request.equals("STATE")) {
            int[] order = ranking();
            int rank = 0;
            while (!names.elementAt(order[rank]).equals(playerName)) {
                rank++;
            }
            SessionController.setPendingState((byte) 0, (byte) 1, playerName,
                    "Rank " + (rank + 1) + " of " + order.length, null, (short) order.length);
            for (int i = 0; i < order.length; i++) {
                SessionController.handleResponseData((byte) 0, score(order[i]), (String) names.elementAt(order[i]), null);
            }
            SessionController.handleKeyAction((byte) 0);
        } else if (request.equals("LIST")) {
            int[] order = ranking();
            int[] window = (int[]) value;
            int end = Math.min(order.length, window[0] + window[1]);
            if (end <= window[0]) {
                SessionController.handleMenuCommand((byte) 0, (byte) 6);
                return;
            }
            for (int i = window[0]; i < end; i++) {
                String name = (String) names.elementAt(order[i]);
                SessionController.addListEntry((byte) 0, i + 1, i, name, score(order[i]), (short) (end - window[0]));
                SessionController.addListValue((byte) 0, name, order[i]);
            }
            SessionController.showStartScreen((byte) 0);
        } else if (request.equals("PROFILE")) {
            SessionController.handleDataReceived((byte) 0, (byte[]) profiles.elementAt((int) number));
        } else if (request.equals("PACKS")) {
            SessionController.setPendingState((byte) 0, (byte) 0, request, "", null, (short) 0);
            SessionController.handleKeyAction((byte) 0);
        } else {
            SessionController.refreshSession((byte) 0);
        }
    }

    private static long score(int entry) {
        return ((Long) scores.elementAt(entry)).longValue();
    }

    /**
     * Entry numbers, best score first.
     */
    private static int[] ranking() {
        int[] order = new int[names.size()];
        for (int i = 0; i < order.length; i++) {
            int j = i;
            for (; j > 0 && score(order[j - 1]) < score(i); j--) {
                order[j] = order[j - 1];
            }
            order[j] = i;
        }
        return order;
    }
}
