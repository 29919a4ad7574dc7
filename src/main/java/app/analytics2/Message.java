/*
 * The base for messages that can carry a page-view id. setPageViewId stores the id only after a
 * subclass has set profiling; otherwise the call does nothing.
 */
package app.analytics2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public abstract class Message {

    public transient boolean profiling = false;

    @Expose
    @SerializedName("PageView_ID")
    private String pageViewId;

    public final void setPageViewId(String value) {
        if (profiling) {
            pageViewId = value;
        }
    }
}
