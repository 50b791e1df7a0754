/*
 * Shows live audio classification results and can forward the top class name over Bluetooth. The
 * hosting activity's intent supplies the label list and model directory. From these the fragment
 * builds an AudioClassifierHelper, with itself as the listener. The onResults and onError
 * callbacks post to the UI thread before they touch views. Each result updates the best-result
 * panel and the per-class list. Classification starts in onResume and stops in onPause. Releasing
 * the overlap slider applies the new value and restarts the helper.
 */
package com.welrino.welrino_ai.classify.audio.fragment

import android.Manifest.permission.RECORD_AUDIO
import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import helpers.AudioClassifierHelper
import bindings.FragmentAudioBinding
import bluetooth.messaging.BluetoothMessenger
import adapters.ClassificationResultsAdapter
import com.welrino.welrino_ai.R
import org.tensorflow.lite.task.audio.classifier.Classifications

@SuppressLint("SetTextI18n")
class AudioFragment : Fragment(), AudioClassifierHelper.ClassificationListener {

    private var _binding: FragmentAudioBinding? = null
    private val bluetoothMessenger = BluetoothMessenger.getInstance()

    private val progressbarColors: IntArray by lazy {
        resources.getIntArray(R.array.progressbar_colors)
    }
    private val progressbarColors25: IntArray by lazy {
        resources.getIntArray(R.array.progressbar_colors_25)
    }

    /**
     * Non-null view only between onCreateView and onDestroyView; outside that window the !!
     * throws.
     */
    private val binding get() = _binding!!

    private lateinit var labels: ArrayList<String>
    private var audioClassifierHelper: AudioClassifierHelper? = null
    private lateinit var classificationResultsAdapter: ClassificationResultsAdapter
    private lateinit var modelPath: String
    private val modelFileName = "soundclassifier_with_metadata.tflite"

    private val recordAudioPermission = RECORD_AUDIO
    private val permissions = arrayOf(
        recordAudioPermission
    )

    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {


        _binding = FragmentAudioBinding.inflate(inflater, container, false)
        // The launching intent must carry a LABELS string list; a null here fails the non-nullable
        // cast.
        labels = requireActivity().intent.extras?.getStringArrayList("LABELS") as ArrayList<String>
        // MODEL_PATH is used as a plain prefix, so it must end with a separator: "models/" gives
        // "models/soundclassifier_with_metadata.tflite".
        modelPath =
            requireActivity().intent.extras?.getString("MODEL_PATH").toString() + modelFileName
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        classificationResultsAdapter = ClassificationResultsAdapter(
            requireContext(),
            labels
        )

        // The label count is what the helper receives as resultsArraySize.
        val numThreads = labels.size

        audioClassifierHelper = AudioClassifierHelper(
            context = requireContext(),
            listener = this,
            modelPath = modelPath,
            resultsArraySize = numThreads
        )

        binding.classProgressbarList.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = classificationResultsAdapter
        }

        // Bluetooth sending always starts off when the view is created; the listener is empty
        // because sendToBluetooth reads isChecked on each result.
        binding.transportSwitch.isChecked = false
        binding.transportSwitch.setOnCheckedChangeListener { _, _ ->

        }

        binding.backButton.setOnClickListener {
            requireActivity().finish()
        }

        // The slider works in thousandths: an overlapFactor of 0.5 shows as progress 500.
        binding.overlapFactorSlider.progress =
            (audioClassifierHelper!!.overlapFactor * 1000).toInt()
        binding.overlapFactorSlider.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                val overlapFactor = seekBar.progress / 1000f
                // The label follows the drag live, with three decimals and a seconds suffix, but
                // the helper itself only changes on release.
                binding.overlapFactorView.text = String.format("%.3f", overlapFactor) + "초"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            // The factor is set before stopAudioClassification and initClassifier, so the
            // re-initialised classifier sees the new value.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                audioClassifierHelper!!.overlapFactor = seekBar.progress / 1000f
                audioClassifierHelper!!.stopAudioClassification()
                audioClassifierHelper!!.initClassifier()
            }
        })
    }

    private fun sendToBluetooth(classification: String) {
        // Sends only when a link is up and the user has turned the switch on.
        if (bluetoothMessenger.isConnected && binding.transportSwitch.isChecked) {
            bluetoothMessenger.send(
                classification
            )
        }
    }

    private fun showBestResult(results: List<Classifications>) {
        // Reads only the first Classifications entry; ScoreComparator sorts descending, so index 0
        // is the highest score.
        val classification = results[0].categories.sortedWith(ScoreComparator())[0]
        // label is "<index> <class name>"
        val iconNumber = classification.label.split(" ", limit = 2)[0].toInt()
        val className = classification.label.split(" ", limit = 2)[1]
        binding.detectedItem.text = className
        // Colour index wraps: with 10 colours, icon 13 uses colour 3.
        binding.detectedItem.setTextColor(progressbarColors[iconNumber % progressbarColors.size])
        binding.detectedItemProgressbar.progress = (classification.score * 100).toInt()
        binding.detectedItemPredictionView.text = (classification.score * 100).toInt().toString() + "%"

        // Score 0.72 becomes 72 and is compared with the slider's percent value; at or above it,
        // the class colour is used and the name is sent.
        if (classification.score * 100 >= binding.minProbabilitySlider.progress) {
            binding.detectedItemProgressbar.progressTintList = ColorStateList.valueOf(
                progressbarColors[iconNumber % progressbarColors.size])
            binding.detectedItemProgressbar.progressBackgroundTintList = ColorStateList.valueOf(
                progressbarColors25[iconNumber % progressbarColors.size])
            sendToBluetooth(className)
        } else {
            binding.detectedItemProgressbar.progressTintList = ColorStateList.valueOf(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.blue_1
                )
            )
            binding.detectedItemProgressbar.progressBackgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.blue_6
                )
            )
        }
    }

    /**
     * Shows the error and empties the list by passing null to the adapter.
     */
    override fun onError(error: String) {
        requireActivity().runOnUiThread {
            Toast.makeText(requireContext(), error, Toast.LENGTH_SHORT).show()
            classificationResultsAdapter.updateResults(null)
            classificationResultsAdapter.notifyDataSetChanged()
        }
    }

    override fun onResults(
        results: List<Classifications>?,
        inferenceTime: Long
    ) {
        requireActivity().runOnUiThread {
            // A null result list leaves the current display unchanged.
            results?.let {

                showBestResult(results)
                classificationResultsAdapter.updateResults(it)
                classificationResultsAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onDestroyView() {
        // Dropping the binding before super keeps no view references past the view's lifetime.
        _binding = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Stops classification so it does not run while the fragment is paused.
        audioClassifierHelper?.stopAudioClassification()
    }

    override fun onResume() {
        super.onResume()
        // The permission request and the classification start happen in the same call; the
        // launcher's callback does nothing with the grant result.
        requestPermissionLauncher.launch(permissions)
        audioClassifierHelper?.startAudioClassification()
    }

}
