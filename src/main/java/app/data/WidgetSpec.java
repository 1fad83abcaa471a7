/*
 * Builds a widget campaign from JSON on top of the shared Campaign fields. Depending on
 * widgetType, it then parses either a stories layout or a single FlowStep as its content.
 */
package app.data;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class WidgetSpec extends Campaign {
    public FlowStep widgetStep;
    public String widgetType;
    public Long ttl;
    public String clientElementId;
    public WidgetLayout content;
    public boolean shouldRefreshWidget;
    public int refreshInterval;
    public Boolean inTargetGroup;
    public Double preloadHeight;
    public String widgetLoaderUrl;

    public WidgetSpec(final JSONObject widgetSpecJson) {
        super(widgetSpecJson);
        this.content = new WidgetLayout();
        this.widgetType = "DEFAULT";
        this.ttl = 86400000L;
        this.inTargetGroup = true;
        this.preloadHeight = 0.0;
        this.widgetLoaderUrl = "";
        try {
            this.type = "WIDGET";
            if (widgetSpecJson.has("widgetId"))
                this.campaignId = widgetSpecJson.getString("widgetId");
            // clientElementId is required. Without it, the id from "widgetId" is kept, but
            // userFilters keeps the Campaign value, widgetType stays "DEFAULT", and neither
            // content nor widgetStep is parsed.
            this.clientElementId = widgetSpecJson.getString("clientElementId");
            // An absent "userFilters" gives an empty list rather than the null that Campaign
            // leaves.
            if (widgetSpecJson.has("userFilters"))
                this.userFilters = (ArrayList) FilterParser.parseFilters(widgetSpecJson.getJSONArray("userFilters"));
             else
                this.userFilters = new ArrayList<FilterParser>();

            if(widgetSpecJson.has("widgetType"))
                this.widgetType = widgetSpecJson.getString("widgetType");
            if(widgetSpecJson.has("ttl"))
                this.ttl = widgetSpecJson.getLong("ttl");
            this.preloadHeight = widgetSpecJson.optDouble("preloadHeight", 0.0);
            // No fallback is given, so a missing key yields the empty string.
            this.widgetLoaderUrl = widgetSpecJson.optString("widgetLoaderUrl");
            this.shouldRefreshWidget = widgetSpecJson.optBoolean("shouldRefreshWidget", false);
            this.refreshInterval = widgetSpecJson.optInt("refreshInterval", 1000);
            this.inTargetGroup = widgetSpecJson.optBoolean("inTargetGroup", true);
            // Only "STORIES" and "DEFAULT" build content; any other type leaves content as the
            // empty layout and widgetStep null. A STORIES widget without a "content" object throws
            // and also keeps the empty layout.
            switch(this.widgetType) {
                case "STORIES":
                    this.content = new WidgetLayout(widgetSpecJson.getJSONObject("content"));
                    break;
                case "DEFAULT":
                    this.widgetStep = new FlowStep(widgetSpecJson.getJSONObject("widgetStep"));
                    break;

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
