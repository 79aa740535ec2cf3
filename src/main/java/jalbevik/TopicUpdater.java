package jalbevik;

import com.jniwrapper.win32.automation.types.Variant;

/** Gives a topic the last value that arrived for its name. */
class TopicUpdater implements Runnable {
    private final long id;

    TopicUpdater(RTD_CS server, long id) {
        this.id = id;
    }

    public void run() {
        Topic topic = (Topic) RTD_CS.topics.get(id);
        Object value = topic == null ? null : RTD_CS.rtdChartVectorMap.get(topic.name());
        if (value != null) {
            topic.setValue(new Variant(value.toString()));
        }
    }
}
