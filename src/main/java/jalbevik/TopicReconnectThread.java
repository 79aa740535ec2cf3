package jalbevik;

/** Subscribes an RTD topic again after the live connection was re-established. */
class TopicReconnectThread implements Runnable {
    private final Long id;

    TopicReconnectThread(Long id) {
        this.id = id;
    }

    public void run() {
        Topic topic = (Topic) RTD_CS.topics.get(id);
        if (topic != null) {
            WebSocketAPI.wsc.opWSAddExcelRTDVector(topic.name());
        }
    }
}
