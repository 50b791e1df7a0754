/*
 * Runs live image classification from the camera. onCreateView reads the labels, the model file
 * and the starting lens from the activity's intent. onViewCreated builds the results list and the
 * classifier. Once the preview view is laid out, it gets the CameraX provider and binds a preview
 * plus an analysis use case. Each analysed frame is copied into a reused bitmap on a single worker
 * thread and classified. Results come back through onResults or onError, which move to the UI
 * thread to update the best-result panel and the per-label list, and, when the switch is on, send
 * the class name over Bluetooth.
 */
package com.welrino.welrino_ai.classify.image.fragments

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import adapters.ClassificationResultsAdapter
import bindings.FragmentCameraBinding
import bluetooth.messaging.BluetoothMessenger
import com.welrino.welrino_ai.R
import com.welrino.welrino_ai.classify.audio.fragment.ScoreComparator
import helpers.ImageClassifierHelper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.tensorflow.lite.task.vision.classifier.Classifications

/**
 * Classifies the camera preview live: a CameraX preview in viewFinder and an image analysis whose
 * frames go to ImageClassifierHelper. Results are shown and sent like AudioFragment does.
 */
@SuppressLint("SetTextI18n")
class CameraFragment : Fragment(), ImageClassifierHelper.ClassifierListener {

    private var _binding: FragmentCameraBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Callbacks that can run later check
     * _binding instead.
     */
    private val binding get() = _binding!!
    private val bluetoothMessenger = BluetoothMessenger.getInstance()

    private val progressbarColors: IntArray by lazy {
        resources.getIntArray(R.array.progressbar_colors)
    }
    private val progressbarColors25: IntArray by lazy {
        resources.getIntArray(R.array.progressbar_colors_25)
    }

    private lateinit var labels: ArrayList<String>
    private lateinit var modelPath: String
    /**
     * Appended to MODEL_PATH, so a folder path ending in a separator yields that folder's
     * model.tflite.
     */
    private val modelFileName = "model.tflite"
    private lateinit var imageClassifierHelper: ImageClassifierHelper
    private lateinit var classificationResultsAdapter: ClassificationResultsAdapter
    private lateinit var cameraExecutor: ExecutorService
    /**
     * Reused across frames while the frame size stays the same. It is touched only on the camera
     * executor thread.
     */
    private var bitmapBuffer: Bitmap? = null

    private var cameraProvider: ProcessCameraProvider? = null
    private var camera: Camera? = null
    /**
     * Kept so the flip button can toggle it. bindCameraUseCases reads it on each bind.
     */
    private var lensFacing = CameraSelector.LENS_FACING_BACK

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCameraBinding.inflate(inflater, container, false)
        val extras = requireActivity().intent.extras!!
        labels = extras.getStringArrayList("LABELS") as ArrayList<String>
        // MODEL_PATH is the model folder with its trailing separator.
        modelPath = extras.getString("MODEL_PATH").toString() + modelFileName
        // CAMERA_INDEX follows MainFragment's camera spinner: 1 is the front camera, else the back.
        lensFacing = if (extras.getInt("CAMERA_INDEX") == 1) {
            CameraSelector.LENS_FACING_FRONT
        } else {
            CameraSelector.LENS_FACING_BACK
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        classificationResultsAdapter = ClassificationResultsAdapter(requireContext(), labels)
        imageClassifierHelper = ImageClassifierHelper(
            context = requireContext(),
            listener = this,
            modelPath = modelPath,
            resultsArraySize = labels.size
        )

        binding.classProgressbarList.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = classificationResultsAdapter
        }

        // Sending starts off each time the view is created; the user turns it on.
        binding.transportSwitch.isChecked = false

        binding.backButton.setOnClickListener {
            requireActivity().finish()
        }

        binding.flipButton.setOnClickListener {
            lensFacing = if (lensFacing == CameraSelector.LENS_FACING_FRONT) {
                CameraSelector.LENS_FACING_BACK
            } else {
                CameraSelector.LENS_FACING_FRONT
            }
            // Rebinding replaces both use cases with ones for the new lens. Before the provider
            // arrives this returns without effect, and setUpCamera later binds with the toggled
            // lens.
            bindCameraUseCases()
        }

        // One thread, so frames are classified one at a time and bitmapBuffer has a single user.
        cameraExecutor = Executors.newSingleThreadExecutor()
        // Posting defers setup until the view finder is attached and laid out.
        binding.viewFinder.post { setUpCamera() }
    }

    private fun setUpCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
        cameraProviderFuture.addListener({
            cameraProvider = cameraProviderFuture.get()
            bindCameraUseCases()
        }, ContextCompat.getMainExecutor(requireContext()))
    }

    private fun bindCameraUseCases() {
        // Binding can only happen once setUpCamera has stored the provider.
        val cameraProvider = cameraProvider ?: return
        // The view may be gone by the time the provider arrives.
        val binding = _binding ?: return
        val cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()
        val preview = Preview.Builder().build()
        // Keep-only-latest drops frames that arrive while one is being classified, so analysis
        // never queues up behind. RGBA_8888 output lets classifyImage copy pixels straight into an
        // ARGB_8888 bitmap.
        val imageAnalyzer = ImageAnalysis.Builder()
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_RGBA_8888)
            .build()
        imageAnalyzer.setAnalyzer(cameraExecutor) { image -> classifyImage(image) }

        // Unbinding first frees the camera so the new selector can take it, for example after a
        // lens flip.
        cameraProvider.unbindAll()
        try {
            camera = cameraProvider.bindToLifecycle(
                viewLifecycleOwner, cameraSelector, preview, imageAnalyzer
            )
            preview.setSurfaceProvider(binding.viewFinder.surfaceProvider)
        } catch (exc: Exception) {
            Log.e(TAG, "Use case binding failed", exc)
        }
    }

    private fun classifyImage(image: ImageProxy) {
        // A new bitmap is made only for the first frame or when the frame size differs from the
        // last one.
        val buffer = bitmapBuffer?.takeIf { it.width == image.width && it.height == image.height }
            ?: Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888)
        bitmapBuffer = buffer
        // RGBA_8888 frames have one plane, copied as is into the bitmap.
        image.use { buffer.copyPixelsFromBuffer(image.planes[0].buffer) }
        // use has already closed the proxy, so the camera gets its buffer back while the bitmap is
        // classified.
        imageClassifierHelper.classify(buffer)
    }

    private fun sendToBluetooth(classification: String) {
        if (bluetoothMessenger.isConnected && binding.transportSwitch.isChecked) {
            bluetoothMessenger.send(classification)
        }
    }

    private fun showBestResult(results: List<Classifications>) {
        // Element 0 after sorting with ScoreComparator is the entry shown as the best result.
        val classification = results[0].categories.sortedWith(ScoreComparator())[0]
        // label is "<index> <class name>"
        val iconNumber = classification.label.split(" ", limit = 2)[0].toInt()
        // For "2 cup" this gives iconNumber 2, which picks the colour, and className "cup". limit
        // 2 keeps any further spaces inside the name.
        val className = classification.label.split(" ", limit = 2)[1]
        // Truncated, so a score of 0.934 shows as 93%.
        val percent = (classification.score * 100).toInt()
        binding.detectedItem.text = className
        binding.detectedItem.setTextColor(progressbarColors[iconNumber % progressbarColors.size])
        binding.detectedItemProgressbar.progress = percent
        binding.detectedItemPrediction.text = "$percent%"

        // The slider is the threshold in percent; only results reaching it are coloured and sent.
        if (classification.score * 100 >= binding.minPredictionSlider.progress) {
            binding.detectedItemProgressbar.progressTintList = ColorStateList.valueOf(
                progressbarColors[iconNumber % progressbarColors.size])
            binding.detectedItemProgressbar.progressBackgroundTintList = ColorStateList.valueOf(
                progressbarColors25[iconNumber % progressbarColors25.size])
            // Sent on every frame that passes the threshold, so the robot receives repeats while
            // the same class stays in view.
            sendToBluetooth(className)
        } else {
            binding.detectedItemProgressbar.progressTintList = ColorStateList.valueOf(
                ContextCompat.getColor(requireContext(), R.color.blue_1))
            binding.detectedItemProgressbar.progressBackgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(requireContext(), R.color.blue_6))
        }
    }

    override fun onError(error: String) {
        requireActivity().runOnUiThread {
            Toast.makeText(requireContext(), error, Toast.LENGTH_SHORT).show()
            // Resets every row to 0% so that stale scores do not remain after a failure.
            classificationResultsAdapter.updateImageResults(null)
            classificationResultsAdapter.notifyDataSetChanged()
        }
    }

    override fun onResults(results: List<Classifications>?, inferenceTime: Long) {
        // activity is null once the fragment is detached, and the result is then dropped.
        activity?.runOnUiThread {
            // Frames can still arrive after the view is destroyed.
            if (_binding == null) return@runOnUiThread
            results?.let {
                showBestResult(it)
                classificationResultsAdapter.updateImageResults(it)
                classificationResultsAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onDestroyView() {
        // No new frames run after shutdown. A classification already running finishes, and its
        // onResults finds _binding null and returns.
        cameraExecutor.shutdown()
        _binding = null
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "CameraFragment"
    }
}
