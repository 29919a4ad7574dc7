package app.alert

import app.api.ApiObject

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import pl.obsalix.backend.api.pojo.ApiObjectProcessingException

//PRZYKŁADOWA ODPOWIEDŹ
//@formatter:off
/*
{
  "alerts": [
    {
      "title": "<TITLE>",
      "level": "<LEVEL>",
      "source": "<SOURCE>",
      "type": "<TYPE>",
      "msg": "<MSG>",
      "startDate": "<START_DATE>",
      "endDate": "<END_DATE>"
    }
  ]
}
*/
//@formatter:on
class AlertResponse : ApiObject {

    @Expose
    @SerializedName("alerts")
    private var rawAlerts: List<Alert>? = null

    /**
     * Stays null until validate runs.
     */
    var filteredAlerts: ArrayList<Alert>? = null

    @Throws(ApiObjectProcessingException::class)
    override fun validate() {
        val objectName = Alert.alertName.value
        // Keep only the alerts that pass validation.
        filteredAlerts = (rawAlerts ?: emptyList()).filterTo(ArrayList()) {
            ApiObject.validateOrNull(objectName, it) != null
        }
    }

    /**
     * filteredAlerts is left out, so equality holds before and after validate.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AlertResponse) return false
        return rawAlerts == other.rawAlerts
    }

    override fun hashCode(): Int = rawAlerts?.hashCode() ?: 0

    override fun toString(): String = "AAlertResponse(rawAlerts=$rawAlerts)"
}
