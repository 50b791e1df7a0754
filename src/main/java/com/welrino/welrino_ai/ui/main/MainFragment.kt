/*
 * Runs the main screen, where the user picks a model type tab, checks the input source, sees the
 * loaded model's labels and robot connection, and starts classification. Model path, name, labels,
 * camera index and selected tab are kept in the companion object, so they outlast this fragment's
 * views and instances. A "loadModel" fragment result fills the model fields, and onResume redraws
 * the screen from them. Selecting a tab chooses the step layout and either binds the camera
 * preview or starts microphone metering. onPause and startClassification release both. A
 * background thread reads PCM audio and shows each buffer's peak amplitude on the progress bar.
 */
package com.welrino.welrino_ai.ui.main

import android.Manifest
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import bluetooth.messaging.BluetoothMessenger
import com.welrino.welrino_ai.MainActivity
import com.welrino.welrino_ai.R
import com.welrino.welrino_ai.classify.audio.AudioActivity
import com.welrino.welrino_ai.classify.image.CameraActivity
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.tabs.TabLayout
import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.IOException
import kotlin.math.abs
import snackbar.CustomSnackbar
import tooltip.TooltipBuilder
import tooltip.TooltipType

class MainFragment : Fragment() {

    // Declare View Variables
    private lateinit var allStepLayout : LinearLayout
    private lateinit var constructionLayout : ConstraintLayout
    private lateinit var step1CameraLayout : ConstraintLayout
    private lateinit var step1SoundLayout : LinearLayout
    private lateinit var step2Layout : ConstraintLayout
    private lateinit var loadModelLayout : LinearLayout
    private lateinit var loadModelView : View
    private lateinit var robotInfoLayout : ConstraintLayout
    private lateinit var robotInfoView : View

    private lateinit var cameraSpinner : Spinner
    private lateinit var cameraPreview : PreviewView
    private var cameraProvider : ProcessCameraProvider? = null
    private lateinit var modelNameView : TextView
    private lateinit var labelTable : LinearLayout
    private lateinit var robotNameView : TextView
    private lateinit var robotTypeView : TextView
    private lateinit var reimport : Button
    private lateinit var tooltipLoadModel : ImageButton
    private lateinit var tooltipConnectRobot : ImageButton
    private lateinit var reconnectButton : Button
    private lateinit var startButton : Button
    private lateinit var modelTypeLayout : TabLayout
    private lateinit var soundProgressBar : ProgressBar

    // Declare Variables
    private var audioRecord : AudioRecord? = null
    /**
     * Written on the main thread and read by the metering thread, so it is volatile to make a stop
     * visible to the loop.
     */
    @Volatile private var recording = false
    /**
     * Shared singleton, so the connection state read in onResume reflects whatever the robot tab
     * set up.
     */
    private val robotManager = BluetoothMessenger.getInstance()
    private lateinit var contentResolver : ContentResolver

    private val tag = "MAINFRAGMENT"
    private val paddingDp = 16
    private val marginDp = 4

    companion object {
        /**
         * Fields in the companion are shared by every instance of this fragment and survive view
         * recreation.
         */
        private var modelName : String? = null
        private var labels : ArrayList<String>? = null
        private var modelPath : String? = null
        /**
         * 1 selects the front camera in bindCamera, and any other value selects the back camera.
         */
        private var cameraIndex = 0
        /**
         * Tab position: 0 is image, 1 is sound, and anything else shows the construction layout.
         */
        private var selectedTab = 0
        private val requiredPermissions =
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
            )
    }

    /**
     * The launcher is registered as a field because it must exist before the fragment is created.
     * Results are ignored, so a denial only shows later, when startAudioRecording returns without
     * recording.
     */
    private val permissionLauncher
        = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {_ -> }

    fun bindCamera() {
        val cameraPreviewUsecase =
            Preview.Builder().build()

        val cameraSelector =
            CameraSelector.Builder().run {
                // The spinner position maps straight to the lens. For example, index 1 gives the
                // front lens and 0 gives the back lens.
                if (cameraIndex == 1) {
                    requireLensFacing(CameraSelector.LENS_FACING_FRONT)
                } else {
                    requireLensFacing(CameraSelector.LENS_FACING_BACK)
                }
                build()
            }

        cameraPreviewUsecase.setSurfaceProvider(cameraPreview.surfaceProvider)

        // Everything is unbound first, so only this preview is bound after a tab or camera change.
        // Nothing happens while the provider is still null.
        cameraProvider?.unbindAll()
        cameraProvider?.bindToLifecycle(this, cameraSelector, cameraPreviewUsecase)
        Log.d(tag, "Camera Bind")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        contentResolver = requireActivity().contentResolver

        requestPermissions()

        // Results are accepted only when their model type matches the current tab. For example, an
        // image model (type 0) sent while the sound tab (1) is selected only shows a snackbar.
        setFragmentResultListener(
            "loadModel"
        ) { _, bundle ->
            if (selectedTab == bundle.getInt("modelType")) {
                modelPath = bundle.getString("modelPath")
                modelName = bundle.getString("modelName")
                // Labels must be loaded before the table refresh, because refreshLabelTableRows
                // dereferences labels.
                loadLabels()
                refreshLabelTableRows()
                loadModelLayout.visibility = View.VISIBLE
                loadModelView.visibility = View.GONE
            } else {
                CustomSnackbar.make(
                    requireActivity()
                        .findViewById<View>(R.id.vp_fragment_pager),
                    resources.getString(R.string.different_model),
                    BaseTransientBottomBar.LENGTH_LONG
                ).show()
            }
        }
    }

    override fun onCreateView(
        inflater : LayoutInflater,
        container : ViewGroup?,
        savedInstanceState: Bundle?
    ) : View? {
        // Inflate the layout for this fragment
        val v = inflater.inflate(
            R.layout.fragment_main,
            container,
            false
        )

        // View Binding
        allStepLayout = v.findViewById(R.id.all_step_layout)
        constructionLayout = v.findViewById(R.id.motion_layout)
        step1CameraLayout = v.findViewById(R.id.step1_camera_layout)
        step1SoundLayout = v.findViewById(R.id.step1_sound_layout)
        cameraSpinner = v.findViewById(R.id.camera_spinner)
        cameraPreview = v.findViewById(R.id.camera_preview)
        soundProgressBar = v.findViewById(R.id.sound_progress_bar)
        step2Layout = v.findViewById(R.id.step2_layout)
        modelNameView = v.findViewById(R.id.model_name_view)
        loadModelLayout = v.findViewById(R.id.load_model_layout)
        loadModelView = v.findViewById(R.id.load_model_view)
        labelTable = v.findViewById(R.id.label_table_layout)
        reimport = v.findViewById(R.id.btn_reimport_model)
        tooltipLoadModel = v.findViewById(R.id.ibtn_load_model_tooltip)
        robotInfoView = v.findViewById(R.id.robot_info_view)
        robotInfoLayout = v.findViewById(R.id.robot_info_layout)
        robotNameView = v.findViewById(R.id.robot_name_view)
        robotTypeView = v.findViewById(R.id.robot_type_view)
        tooltipConnectRobot = v.findViewById(R.id.ibtn_connect_robot_tooltip)
        reconnectButton = v.findViewById(R.id.btn_reconnect_robot)
        startButton = v.findViewById(R.id.btn_start_classify)
        modelTypeLayout = v.findViewById(R.id.model_type_layout)

        // Tab selected function that can change the step layout
        modelTypeLayout.addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // Show model import layout when the type changes; a recreated view selecting
                    // the stored tab keeps the loaded model
                    if (tab.position != selectedTab) showLoadModelPrompt()

                    selectedTab = tab.position
                    when (tab.position) {
                        // Image Tab
                        0 -> showCameraStepLayout()

                        // Sound Tab
                        1 -> showSoundStepLayout()

                        else -> showConstructionLayout()
                    }
                    Log.d(tag, "tab selected : " + tab.position)
                }

                // onResume reselects the stored tab. When that tab is already selected, this
                // callback is what restarts the camera or microphone that onPause released.
                override fun onTabReselected(tab: TabLayout.Tab) {
                    // Show the step layout of the reselected tab
                    when (tab.position) {
                        0 -> showCameraStepLayout()
                        1 -> showSoundStepLayout()
                        else -> showConstructionLayout()
                    }
                    Log.d(tag, "tab reselected : " + tab.position)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                }
            }
        )

        // Camera Spinner Selection Listener
        cameraSpinner.setSelection(cameraIndex)
        // Each new selection is stored in the companion, so it is kept after leaving the screen
        // and is passed to CameraActivity.
        cameraSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                cameraIndex = position
                bindCamera()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                cameraSpinner.setSelection(cameraIndex)
            }
        }

        tooltipLoadModel.setOnClickListener {
            TooltipBuilder(requireContext(), TooltipType.LoadModelTooltip.INSTANCE).show()
        }

        tooltipConnectRobot.setOnClickListener {
            TooltipBuilder(requireContext(), TooltipType.ConnectRobotTooltip.INSTANCE).show()
        }

        // Spinner Option List
        ArrayAdapter.createFromResource(
            requireContext(),
            R.array.camera_list,
            R.layout.item_spinner_layout
        ).also { adapter ->
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            cameraSpinner.adapter = adapter
        }

        // Camera Provider
        cameraProvider = ProcessCameraProvider.getInstance(requireActivity()).get()

        // Load Model Setting
        loadModelView.setOnClickListener {
            (activity as MainActivity).run {
                selectTab(R.id.navigation_model)
            }
        }

        reimport.setOnClickListener {
            (activity as MainActivity).run {
                selectTab(R.id.navigation_model)
            }
        }

        // Robot Setting
        robotInfoView.setOnClickListener {
            (activity as MainActivity).run {
                selectTab(R.id.navigation_robot)
            }
        }

        reconnectButton.setOnClickListener {
            (activity as MainActivity).run {
                selectTab(R.id.navigation_robot)
            }
        }

        // Start Classification Setting
        startButton.setOnClickListener {
            startClassification()
        }

        return v
    }

    private fun loadLabels() {
        // The path is joined without a separator, so modelPath must already end with one.
        val filePath = modelPath!! + "labels.txt"
        val file = File(filePath)
        // Labels are reset to an empty list before the file is opened. A missing or unreadable
        // file therefore leaves them empty rather than null, and onResume still treats the model
        // as loaded.
        labels = ArrayList()
        try {
            val fileReader = FileReader(file)
            BufferedReader(fileReader).use { bufferedReader ->
                while (true) {
                    // readLine returns null at end of file, which ends the loop. For example, the
                    // lines "0 cat", "" and "1 big dog" give the labels cat and big dog.
                    val line = bufferedReader.readLine() ?: break
                    // Each line holds an index followed by the label text. Blank lines are skipped
                    // and a line without an index is the label itself.
                    if (line.isNotBlank()) labels!!.add(line.split(" ", limit = 2).last())
                }
            }
            // The success snackbar is shown only after the whole file has been read without an
            // exception.
            CustomSnackbar.make(
                requireActivity().findViewById<View>(R.id.vp_fragment_pager),
                resources.getString(R.string.success_load_model),
                BaseTransientBottomBar.LENGTH_LONG
            ).show()
        } catch (e: FileNotFoundException) {
            Log.d(tag, "no labels file error")
            e.printStackTrace()
        } catch (e: IOException) {
            Log.d(tag, "cannot open labels error")
            e.printStackTrace()
        }
    }

    private fun requestPermissions() {
        permissionLauncher.launch(
            requiredPermissions
        )
    }

    private fun startAudioRecording() {
        val sampleRate = 44100 // Hz
        val channelConfig = AudioFormat.CHANNEL_IN_MONO
        val audioFormat = AudioFormat.ENCODING_PCM_16BIT
        // getMinBufferSize returns a size in bytes for 44.1 kHz mono 16-bit input.
        val bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat)

        // Without microphone permission the method returns silently, and the meter stays where it
        // was.
        if (ContextCompat.checkSelfPermission(requireContext(),
                Manifest.permission.RECORD_AUDIO) !=
            PackageManager.PERMISSION_GRANTED) {
            return
        }

        // A second start while already recording would create another recorder, so it is ignored.
        if(recording) {
            return
        }

        try {
            audioRecord = AudioRecord(
                MediaRecorder.AudioSource.VOICE_RECOGNITION,
                sampleRate,
                channelConfig,
                audioFormat,
                bufferSize
            )

            // Each 16-bit sample takes two bytes, so a buffer of, say, 3584 bytes holds 1792
            // samples.
            val buffer = ShortArray(bufferSize / 2) // 16-bit PCM

            audioRecord!!.startRecording()
            recording = true
            // The thread keeps its own reference, so it can tell when audioRecord has been
            // replaced.
            val record = audioRecord

            // Show the peak amplitude of each read buffer on the progress bar
            Thread {
                // The loop ends after the read in progress once stopAudioRecording clears
                // recording or a later start replaces this thread's recorder.
                while(recording && record === audioRecord) {
                    record?.read(buffer, 0, buffer.size)

                    var max = 0
                    for (amp in buffer) {
                        if(abs(amp.toInt()) > max) {
                            max = abs(amp.toInt())
                        }
                    }
                    // A 16-bit peak goes up to 32768, so dividing by 10 maps it to about 0–3276.
                    // For example, a peak of 12000 sets progress to 1200, and how full the bar
                    // looks depends on its max.
                    soundProgressBar.progress = max / 10
                }
            }.start()
        } catch (e : IllegalStateException) {
            // IllegalStateException comes from startRecording on a recorder that failed to
            // initialize. In that case recording stays false and no metering thread starts.
            Log.i(tag, e.message.toString())
            e.stackTrace
        }
    }

    override fun onResume() {
        super.onResume()

        // Reselecting the stored tab fires onTabSelected or onTabReselected. Either one restores
        // the step layout and rebinds the camera or restarts audio after onPause.
        modelTypeLayout.selectTab(modelTypeLayout.getTabAt(selectedTab))

        // Both a name and a label list are needed to show the loaded model. showLoadModelPrompt
        // clears only the labels, so the prompt stays visible after a type change.
        if(modelName != null && labels != null) {
            refreshLabelTableRows()
            modelNameView.text = modelName
            loadModelView.visibility = View.GONE
            loadModelLayout.visibility = View.VISIBLE
        }

        // A non-null connection counts as connected, and the device name and status string are
        // shown for it.
        if(robotManager.connection != null) {
            robotNameView.text = robotManager.device.name
            robotTypeView.text = robotManager.status

            robotInfoView.visibility = View.GONE
            robotInfoLayout.visibility = View.VISIBLE
        } else {
            robotInfoView.visibility = View.VISIBLE
            robotInfoLayout.visibility = View.GONE
        }

        Log.d(tag, "Fragment Resume")
        Log.d(tag, "SelectedTap : $selectedTab")
    }

    override fun onPause() {
        super.onPause()

        // The microphone and camera are released whenever the screen leaves the foreground.
        // onResume brings them back through the tab reselection.
        stopAudioRecording()
        unbindCamera()
        Log.d(tag, "Fragment Pause")
    }

    private fun showLoadModelPrompt() {
        // modelName is kept here, but clearing modelPath is enough for startClassification to
        // refuse to start.
        labels = null
        modelPath = null
        loadModelLayout.visibility = View.GONE
        loadModelView.visibility = View.VISIBLE
    }

    private fun startClassification() {
        var intent : Intent?
        val bundle = Bundle()

        // modelPath is the only field checked, so a model whose labels file failed to load still
        // starts, with an empty label list.
        if(modelPath == null) {
            CustomSnackbar.make(
                requireActivity()
                    .findViewById<View>(R.id.vp_fragment_pager),
                resources.getString(R.string.need_model),
                BaseTransientBottomBar.LENGTH_LONG
            ).show()
            return
        }

        when(modelTypeLayout.selectedTabPosition) {
            0 -> {
                // The camera activity receives the labels, the model path and the chosen camera
                // index.
                intent = Intent(context, CameraActivity::class.java)

                bundle.run {
                    putStringArrayList("LABELS", labels)
                    putInt("CAMERA_INDEX", cameraIndex)
                    putString("MODEL_PATH", modelPath)
                    intent.putExtras(this)
                }
            }

            1 -> {
                // The audio activity receives only the labels and the model path.
                intent = Intent(context, AudioActivity::class.java)

                bundle.run {
                    putStringArrayList("LABELS", labels)
                    putString("MODEL_PATH", modelPath)
                    intent.putExtras(this)
                }
            }

            else -> {
                // Any other tab launches the camera activity with no extras.
                intent = Intent(context, CameraActivity::class.java)
            }
        }

        // The camera and microphone are released before the next activity starts.
        unbindCamera()
        stopAudioRecording()

        startActivity(intent)

    }

    private fun stopAudioRecording() {
        // Returns early when not recording, so it is safe to call from onPause and every tab
        // switch.
        if(!recording) {
            return
        }

        audioRecord?.stop()
        audioRecord?.release()
        // Clearing the flag ends the metering loop after its current read.
        recording = false
    }

    private fun dpToPx(dp: Int): Int {
        val metrics = resources.displayMetrics

        // Pixels are density times dp, truncated. For example, 16 dp at density 2.0 gives 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), metrics).toInt()
    }

    private fun unbindCamera() {
        cameraProvider?.unbindAll()
        Log.d(tag, "Camera Unbind")
    }

    private fun refreshLabelTableRows() {
        var itemNum: Int
        var rowLayout: LinearLayout
        // Old rows are removed first, so repeated refreshes do not stack duplicate tables.
        labelTable.removeAllViews()

        itemNum = 0
        rowLayout = createRowLayout()
        // One params instance with 4 dp margins on every side is shared by all label views.
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(dpToPx(marginDp), dpToPx(marginDp), dpToPx(marginDp), dpToPx(marginDp))
        labelTable.addView(rowLayout)
        // Three labels per row
        for (label in labels!!) {
            rowLayout.addView(createLabelView(label, layoutParams))
            itemNum += 1
            // A new row starts after every third label. For example, seven labels give rows of 3,
            // 3 and 1.
            if (itemNum == 3) {
                // Later rows are built directly, not through createRowLayout, so they keep
                // LinearLayout's default orientation and params.
                rowLayout = LinearLayout(context)
                labelTable.addView(rowLayout)
                itemNum = 0
            }
        }
    }

    private fun showCameraStepLayout() {
        // Audio is stopped before the camera is bound, so only one input is active on the image
        // tab.
        stopAudioRecording()
        constructionLayout.visibility = View.GONE
        step1SoundLayout.visibility = View.GONE
        allStepLayout.visibility = View.VISIBLE
        step1CameraLayout.visibility = View.VISIBLE

        // bindCamera uses the current cameraIndex, so the preview matches the spinner.
        bindCamera()
    }

    private fun showConstructionLayout() {
        // The construction view uses neither input, so both are released and the whole step layout
        // is hidden.
        unbindCamera()
        stopAudioRecording()
        allStepLayout.visibility = View.GONE
        constructionLayout.visibility = View.VISIBLE
    }

    private fun showSoundStepLayout() {
        // The camera is released first, and startAudioRecording does nothing if it is already
        // recording.
        unbindCamera()

        constructionLayout.visibility = View.GONE
        step1CameraLayout.visibility = View.GONE
        allStepLayout.visibility = View.VISIBLE
        step1SoundLayout.visibility = View.VISIBLE

        startAudioRecording()
    }

    private fun createRowLayout(): LinearLayout {
        val newLinearLayout = LinearLayout(context)
        newLinearLayout.orientation = LinearLayout.HORIZONTAL
        newLinearLayout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        return newLinearLayout
    }

    private fun createLabelView(
        label: String,
        layoutParams: LinearLayout.LayoutParams
    ): TextView {
        val textView = TextView(context)
        textView.text = label
        textView.background =
            ResourcesCompat.getDrawable(resources, R.drawable.bg_round_blue6, null)
        // Horizontal padding is 16 dp and vertical padding is half that, 8 dp.
        textView.setPadding(
            dpToPx(paddingDp),
            dpToPx(paddingDp / 2),
            dpToPx(paddingDp),
            dpToPx(paddingDp / 2)
        )

        textView.layoutParams = layoutParams
        TextViewCompat.setTextAppearance(
            textView,
            R.style.SHSN_body1
        )

        // The color is set after the text appearance, so it overrides any color that the style
        // applies.
        textView.setTextColor(
            ResourcesCompat.getColor(resources, R.color.blue_2, null)
        )
        return textView
    }
}
