// The server replacement written for this forum app (stubs/server): replies, new threads, edits and drafts (D6, P1-P3).
package stubserver;

public class WritingRoutes implements ForumServer.Area {

    @Override
    public void register(ForumServer s) {
        Store store = s.store();
    }
}
