/*
 * Handles the help screen's close action by sending CloseClicked to the fragment's view model and
 * then setting the Dismissed effect.
 */
package pl.obsalix.pogoda.air

class AirQualityHelpCloseLambda(private val fragment: AirQualityHelpFragment) : () -> Unit {

    override fun invoke() {
        fragment.viewModel.run {
            val event = AirQualityViewEvent.CloseClicked
            dispatchViewEvent(event)

            // Maps the event just sent to its effect, so CloseClicked always ends in Dismissed.
            when (event) {
                AirQualityViewEvent.CloseClicked -> setViewEffect(AirQualityEffect.Dismissed)
            }

        }

    }

}
