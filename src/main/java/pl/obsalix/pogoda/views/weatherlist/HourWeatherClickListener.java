package pl.obsalix.pogoda.views.weatherlist;

import android.view.View;

public final class HourWeatherClickListener implements View.OnClickListener {

    public final pd.a_2 callback;

    /**
     * Takes a HourClickAction but stores it as pd.a_2. onClick only calls a().
     */
    public HourWeatherClickListener(HourClickAction callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        callback.a();
    }
}
