package pl.obsalix.pogoda.views.weatherlist;

import android.view.View;

public final class HourWeatherClickListener implements View.OnClickListener {

    public final kotlin.jvm.functions.Function0<kotlin.Unit> callback;

    /**
     * Takes a HourClickAction but stores it as a plain function. onClick only invokes it.
     */
    public HourWeatherClickListener(HourClickAction callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        callback.invoke();
    }
}
