package app.quiz

import android.view.View
import com.selrabex.jimbo2023.app.ui.secondsplash.SecondSplashActivity

/**
 * Shows the answer view and animates the answer text into it.
 */
class ShowAnswerAction(
    private val activity: SecondSplashActivity,
    private val model: QAModel
) : () -> Unit {
    override fun invoke() {
        // The view is made visible first, so each typed character shows as it is set.
        activity.binding.tvAnswer.visibility = View.VISIBLE
        activity.animateText(activity.binding.tvAnswer, model.answer)
    }
}
