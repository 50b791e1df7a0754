/*
 * Holds one score per label and shows them as a list of rows. A caller passes classifier results
 * to updateResults or updateImageResults. Both reset the scores and copy in the first head's
 * categories by index. The caller then calls notifyDataSetChanged, and onBindViewHolder redraws
 * each row from the scores array. Labels and scores share positions, so row i shows labels[i] and
 * scores[i].
 */
package adapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welrino.welrino_ai.R
import org.tensorflow.lite.support.label.Category
import org.tensorflow.lite.task.audio.classifier.Classifications

/**
 * One row a label, in label order: its name, a score bar and the score in percent, coloured from
 * progressbar_colors by the row's position.
 */
class ClassificationResultsAdapter(
    private val context: Context,
    private val labels: List<String>
) : RecyclerView.Adapter<ClassificationResultsAdapter.ViewHolder>() {

    private val progressbarColors = context.resources.getIntArray(R.array.progressbar_colors)
    private val progressbarColors25 = context.resources.getIntArray(R.array.progressbar_colors_25)
    /**
     * Sized once from labels, so its indices always match the rows that getItemCount reports. It
     * stays all zero until the first update.
     */
    private val scores = FloatArray(labels.size)

    /** Takes the first head's categories; null clears every score. */
    fun updateResults(results: List<Classifications>?) {
        updateScores(results?.firstOrNull()?.categories)
    }

    /** The same for the image classifier's results. */
    fun updateImageResults(results: List<org.tensorflow.lite.task.vision.classifier.Classifications>?) {
        updateScores(results?.firstOrNull()?.categories)
    }

    private fun updateScores(categories: List<Category>?) {
        // Clearing first means a label absent from the new categories shows 0% instead of keeping
        // its old score. Null categories drop every row to 0.
        scores.fill(0f)
        categories?.forEach {
            // The category index is the label's line in labels.txt, the same order as labels.
            if (it.index in scores.indices) {
                scores[it.index] = it.score
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_classification_result, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Colours wrap around: if the array held 5 colours, row 7 would take colour 7 % 5 = 2.
        val color = progressbarColors[position % progressbarColors.size]
        // toInt truncates, so a score of 0.876 gives 87. That value becomes both the bar progress
        // and the text "87%".
        val percent = (scores[position] * 100).toInt()
        holder.labelView.text = labels[position]
        holder.scoreBar.progress = percent
        holder.scoreBar.progressTintList = ColorStateList.valueOf(color)
        // The background uses the matching entry of progressbar_colors_25, wrapped by that array's
        // own size, so the two arrays may differ in length.
        holder.scoreBar.progressBackgroundTintList =
            ColorStateList.valueOf(progressbarColors25[position % progressbarColors25.size])
        holder.scoreView.text = "$percent%"
        holder.scoreView.setTextColor(color)
    }

    override fun getItemCount(): Int = labels.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val labelView: TextView = view.findViewById(R.id.tv_result_label)
        val scoreBar: ProgressBar = view.findViewById(R.id.pb_result_score)
        val scoreView: TextView = view.findViewById(R.id.tv_result_score)
    }
}
