/*
 * Acts as one link in StoryLoader's chain. It receives the fetched user attributes, copies each
 * name and value into the step's userProperties, and then always starts the next stage.
 */
package event;

import app.data.FlowStep;
import app.engine.AttributesFetchTask;
import app.fonts.StoryLoader;
import app.storage.Attribute;

import java.util.HashMap;
import java.util.List;

/**
 * A preload stage of StoryLoader: the stored user attributes that a step's texts name are put in
 * the step's userProperties (so its {{ user.key }} placeholders resolve), then the next stage runs.
 */
public final class StoryCallbackAdapter implements AttributesFetchTask.AttributesCallback {
    /**
     * Mutated in place: the values are written into this step's own map.
     */
    public final FlowStep story;
    public final List names;
    public final StoryLoader.Callback next;

    public StoryCallbackAdapter(FlowStep story, List names, StoryLoader.Callback next) {
        this.story = story;
        this.names = names;
        this.next = next;
    }

    @Override
    public final void onAttributesFetched(List<Attribute> attributes, HashMap<String, HashMap<String, String>> eventAttributes) {
        // With no step or no attributes nothing is copied, yet the chain still continues below.
        if (story != null && attributes != null) {
            for (Attribute attribute : attributes) {
                // A name already present is overwritten; among duplicates the last attribute wins.
                story.userProperties.put(attribute.attributeName, attribute.attributeValue);
            }
        }
        // Runs on whichever thread delivered the attributes.
        next.run();
    }
}
