/*
 * Lists, imports, loads and deletes classifier models for the signed-in user. Models live either
 * as folders under the app's files directory or as zip files in Firebase Storage, each with a
 * Firestore document of the same name. A snapshot listener on the user's models collection calls
 * refreshModelList, which rebuilds the adapter from the local folders and then adds cloud entries
 * as their documents arrive. Every load path (picker, list or downloaded zip) ends in
 * sendModelResult, which posts a "loadModel" fragment result and switches MainActivity to the main
 * tab. A model link is first checked over HTTP with Volley, then sent to the "convert" callable
 * function, and a per-model document listener reports when it is ready.
 */
package com.welrino.welrino_ai.ui.model

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrino.welrino_ai.MainActivity
import com.welrino.welrino_ai.R
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.functions.HttpsCallableResult
import com.google.firebase.functions.ktx.functions
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.FileDownloadTask
import com.google.firebase.storage.ktx.storage
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import model.ErrorDialog
import model.ImageModel
import model.ModelAdapter
import model.ModelDeleteDialog
import model.ModelInfo
import model.ModelLinkDialog
import model.SoundModel
import model.WaitConvertDialog
import org.json.JSONObject
import tooltip.TooltipBuilder
import tooltip.TooltipType
import snackbar.CustomSnackbar
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipInputStream

/**
 * ModelAdapter, ModelDeleteDialog and ModelLinkDialog are each given this fragment. The public
 * methods below are the ones not wired to a view here.
 */
class ModelFragment : Fragment() {

    private val logTag = "ModelFragment"

    private lateinit var adapter: ModelAdapter

    private val storage = Firebase.storage
    private val db = Firebase.firestore

    /**
     * The path is built once, when the fragment is constructed. If no user is signed in, the uid
     * is null, and the string template puts the text "null" into the path.
     */
    private val modelsRef = storage.reference.child("sample app/" +
            "user/${Firebase.auth.currentUser?.uid}/models/lite")
    /**
     * As with modelsRef, a null uid turns into the document id "null" through toString().
     */
    private val modelsCollection =
        db.collection("user")
            .document(Firebase.auth.currentUser?.uid.toString())
            .collection("models")

    /**
     * This is the absolute folder that holds one subfolder per local model, for example
     * "<filesDir>/models/cats/". It is lateinit and only set in onCreateView, so the file methods
     * must not run before the view exists.
     */
    private lateinit var modelsPath: String

    /**
     * Kept so that onDestroyView can detach the collection listener attached in onCreateView.
     */
    private var modelsListener: ListenerRegistration? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, snapshots would keep calling refreshModelList after the view and its
        // adapter are gone.
        modelsListener?.remove()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Assigned before the snapshot listener is attached, because the listener's first callback
        // reads it through refreshModelList.
        modelsPath = requireContext().filesDir.path + "/models/"

        val view = inflater.inflate(R.layout.fragment_model, container, false)

        // A new adapter is made each time the view is created. refreshModelList and
        // addModelFromDoc write into whichever adapter is current.
        adapter = ModelAdapter(this)
        view.findViewById<RecyclerView>(R.id.rv_model_list)?.let {
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(requireContext())
        }

        view.findViewById<Button>(R.id.btn_load_from_storage)
            ?.setOnClickListener(::onLoadStorageClick)

        view.findViewById<Button>(R.id.btn_load_from_link)
            ?.setOnClickListener(::onLoadLinkClick)

        view.findViewById<ImageButton>(R.id.ibtn_import_model_tooltip)?.setOnClickListener(::onImportTooltipClick)
        view.findViewById<ImageButton>(R.id.ibtn_select_model_tooltip)?.setOnClickListener(::onSelectTooltipClick)

        // Refreshes on every change to this user's models collection, including the first
        // snapshot, until the view is destroyed.
        modelsListener = modelsCollection.addSnapshotListener { value, e ->
            onModelsChanged(value, e)
        }

        return view
    }

    private fun onLoadStorageClick(v : View) {
        openFilePicker()
    }

    private fun onLoadLinkClick(v : View) {
       showLinkDialog()
    }

    private fun onImportTooltipClick(v : View) {
        TooltipBuilder(requireContext(), TooltipType.ImportModelTooltip.INSTANCE).show()
    }

    private fun onSelectTooltipClick(v : View) {
        TooltipBuilder(requireContext(), TooltipType.SelectModelTooltip.INSTANCE).show()
    }

    /**
     * The snapshot's documents are not read. Any change triggers a full rebuild from disk and
     * Storage.
     */
    private fun onModelsChanged(value: QuerySnapshot?, e: FirebaseFirestoreException?) {
        if (e != null) {
            Log.w(logTag, "Listen failed.", e)
            return
        }

        // A missing snapshot leaves the current list untouched; an empty one still lists the
        // local models.
        if (value != null) {
            refreshModelList()
        } else {
            Log.d(logTag, "Current data: null")
        }
    }

    /**
     * Sends the link, the chosen name and the user's uid to the "convert" callable as one JSON
     * object. The result or failure comes back through onConvertResult or onConvertFailed.
     */
    private fun convertModel(link: String, modelName: String) {
        val request = JSONObject()
        request.put("link", link)
        request.put("modelName", modelName)
        request.put("uid", Firebase.auth.currentUser?.uid)

        Log.d(logTag, "send data : $request")

        Firebase.functions
            .getHttpsCallable("convert")
            .call(request)
            .addOnSuccessListener { res ->
                onConvertResult(modelName, res)
            }.addOnFailureListener(::onConvertFailed)
    }

    private fun onConvertResult(modelName : String, res: HttpsCallableResult) {
        Log.d(logTag, "result data : ${res.data}")

        // The callable's data is turned into text and parsed again as JSON. JSONObject.get throws
        // JSONException if the "wait" key is missing.
        val response = JSONObject(res.data.toString())

        val wait = WaitConvertDialog(requireContext(), modelName, response.get("wait").toString())
        wait.show()

        // This listener fires on every change of the document, so the ready snackbar appears each
        // time the document exists in a snapshot while the fragment is added, not just once.
        modelsCollection.document(modelName).addSnapshotListener { value, e ->
            onModelDocChecked(modelName, value, e)
        }
    }

    private fun onModelDocChecked(modelName: String, value: DocumentSnapshot?, e: FirebaseFirestoreException?) {
        // The isAdded check keeps requireActivity from throwing when a late snapshot arrives after
        // the fragment is detached.
        if (value != null && value.exists() && isAdded) {
            CustomSnackbar.make(requireActivity().findViewById(R.id.vp_fragment_pager), "$modelName" + "의 준비가 완료되었습니다.", Snackbar.LENGTH_INDEFINITE)
                .show()
        }
    }

    private fun onConvertFailed(e : java.lang.Exception) {
        Log.d(logTag, "server connection failure")

        ErrorDialog(requireContext()).show()
    }

    // Receives the zip file picked from storage
    private val pickFileLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ::onFilePicked)

    private fun openFilePicker() {
        val pickFileIntent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        pickFileIntent.addCategory(Intent.CATEGORY_OPENABLE)
        pickFileIntent.type = "application/*"

        pickFileLauncher.launch(pickFileIntent)
    }

    /**
     * Each step can stop the chain. getZipName gives null for a non-zip name and unzipFromUri
     * gives null for a refused archive; only a finished ModelInfo reaches sending, tab switching
     * and the refresh. Picking "cats.zip" extracts into "<filesDir>/models/cats/".
     */
    private fun onFilePicked(result : ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            getZipName(result.data?.data)?.let {
                // The assertion holds here, because getZipName already queried this same uri with
                // a non-null assertion and returned a name.
                unzipFromUri(result.data?.data!!, it)
            }?.let {
                sendModelResult(it)

                (activity as MainActivity).selectTab(R.id.navigation_main)

                refreshModelList()
            }
        }
    }

    /**
     * The type assertion relies on the callers. Both unzip methods return a model only once a type
     * is set, and loadModelFromList returns early when the type is null.
     */
    private fun sendModelResult(it: ModelInfo) {
        val model = bundleOf(
            "modelName" to it.getModelName(),
            "modelPath" to it.getModelPath(),
            "modelType" to it.getModelType()!!.getTypeId()
        )
        // Delivered under the "loadModel" key to whatever listener the fragment manager has
        // registered for it.
        setFragmentResult("loadModel", model)
    }

    fun showModelOptions(item: ModelInfo) {
        ModelDeleteDialog(requireContext(), this, item).show()
    }

    /**
     * For a cloud model, the Storage zip is deleted first and the Firestore document only after
     * that succeeds. The list refreshes only when both steps succeed, so a failure at either step
     * leaves the list as it was.
     */
    fun deleteModel(item: ModelInfo) {
        if (item.isCloud()) {
            modelsRef.child(item.getModelName() + ".zip").delete()
                .addOnSuccessListener {
                    modelsCollection.document(item.getModelName()).delete()
                        .addOnSuccessListener {
                            refreshModelList()
                        }
                }
        } else {
            val modelPath = modelsPath + item.getModelName() + "/"

            File(modelPath).let {
                // deleteRecursively removes the folder with its contents. Its boolean result is
                // ignored, and the list is refreshed either way.
                it.deleteRecursively()
                refreshModelList()
            }
        }
    }

    /**
     * The downloaded temp zip is extracted into the same "<modelsPath>/<name>/" layout as a picked
     * file. After the next refresh, the model therefore also shows as a local folder.
     */
    private fun onDownloadedZip(file : File, item: ModelInfo, it: FileDownloadTask.TaskSnapshot) {
        Log.d(logTag, file.name)

        unzipFromFile(file, item.getModelName())?.let {
            sendModelResult(it)

            (activity as MainActivity).selectTab(R.id.navigation_main)
        }
    }

    /**
     * A cloud item is downloaded and unzipped before loading. A local item is loaded from its
     * existing folder by working out its path and type from the file names there.
     */
    fun loadModelFromList(item: ModelInfo) {
        Log.d(logTag, "loadFromList")

        if(item.isCloud()) {
            // Java requires a prefix of at least three characters, which "model_" gives any model
            // name. The suffix has no dot, so the temp file name ends in "zip" rather than ".zip".
            val file = File.createTempFile("model_" + item.getModelName(), "zip")
            modelsRef.child(item.getModelName() + ".zip").getFile(file)
                .addOnSuccessListener {
                    onDownloadedZip(file, item, it)
                }
                .addOnFailureListener(::onDownloadFailed)
        } else {
            val modelPath = modelsPath + item.getModelName() + "/"

            // listFiles returns null when the folder is missing, and then nothing happens at all,
            // not even a snackbar.
            File(modelPath).listFiles()?.let {
                Log.d(logTag, it.toString())

                it.forEach { file ->
                    Log.d(logTag, file.name)

                    val fileName = file.name

                    // When a folder holds several model files, the type comes from whichever is
                    // listed last. For example, a folder with both model.tflite and
                    // soundclassifier.tflite can get either type, depending on listing order.
                    when(fileName) {
                        "labels.txt" -> item.setModelPath(modelPath)
                        "model.tflite" -> item.setModelType(ImageModel())
                        "soundclassifier.tflite" -> item.setModelType(SoundModel())
                        "soundclassifier_with_metadata.tflite" -> item.setModelType(SoundModel())
                    }
                }

                // A folder with no model file gives no type, and nothing is loaded.
                if (item.getModelType() == null) {
                    CustomSnackbar.make(requireActivity().findViewById(R.id.vp_fragment_pager), resources.getString(R.string.no_model_file),
                        Snackbar.LENGTH_INDEFINITE).show()
                    // This leaves only the let block, so no result is sent and the tab stays as it
                    // is.
                    return@let
                }

                sendModelResult(item)

                (activity as MainActivity).selectTab(R.id.navigation_main)
            }
        }
    }

    private fun onDownloadFailed(e: java.lang.Exception) {
        ErrorDialog(requireContext()).show()
    }

    /**
     * The link is placed as a path segment in front of "metadata.json". Any successful response
     * counts as proof that the model exists.
     */
    fun checkModelLink(link: String, modelName: String) {
        // One queue a check, stopped with its answer, so its worker threads end.
        val queue = Volley.newRequestQueue(requireContext())
        queue.add(
            StringRequest(Request.Method.GET, "https://teachablemachine.withgoogle.com/models/$link/metadata.json",
                { response -> queue.stop(); onCheckedModel(link, modelName, response) },
                { err -> queue.stop(); onMetadataError(err) }
            )
        )
    }

    /**
     * The response body is not inspected. Reaching this method is enough to start the conversion.
     */
    private fun onCheckedModel(link: String, modelName: String, response : String) {
        Log.d(logTag, "Model exits")

        convertModel(link, modelName)
    }

    private fun onMetadataError(err: VolleyError) {
        Log.d(logTag, "Model dose not exits")
        ErrorDialog(requireContext()).show()
    }

    /**
     * Reads the picked document's DISPLAY_NAME and splits it on dots, accepting the name only when
     * the second piece is "zip". For example, "cats.zip" gives "cats", while "cats.v2.zip" (second
     * piece "v2") and "cats" give null.
     */
    private fun getZipName(uri: Uri?): String? {
        var result: String? = null

       requireActivity().contentResolver?.let { contentResolver ->
           contentResolver.query(uri!!, null, null, null, null)?.let { cursor ->
               if (cursor.moveToFirst()) {
                   val displaynameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                   // A provider without a display-name column yields no name, so the pick is
                   // ignored.
                   if (displaynameIndex == -1) return null

                   val displayname = cursor.getString(displaynameIndex)
                   val spl = displayname.split(".")

                   if(spl.getOrNull(1) == "zip") {
                       result = spl[0]
                   }
               }
               cursor.close()
           }
        }
        return result
    }

    /**
     * Streams the zip from the picked document and extracts each entry into
     * "<modelsPath>/<modelName>/". The model's path and type are set from the entry names along
     * the way.
     */
    private fun unzipFromUri(uri: Uri, modelName: String): ModelInfo? {
        var openStream: ParcelFileDescriptor? = null
        try {
            openStream = requireActivity().contentResolver?.openFileDescriptor(uri, "r")
            val `is` = openStream!!.fileDescriptor
            val zis = ZipInputStream(FileInputStream(`is`))
            val bis = BufferedInputStream(zis)
            val model = ModelInfo(modelName, null, null, false)

            while (true) {
                val entry = zis.nextEntry ?: break

                Log.i(logTag, entry.name)

                val folderPath = modelsPath + modelName + "/"
                val fileName = entry.name

                // Entry names are compared whole. An archive that nests its files, for example
                // "cats/model.tflite", hits the else branch and is refused as a wrong model.
                when (fileName) {
                    "labels.txt" -> {
                        model.setModelPath(folderPath)
                    }
                    "soundclassifier.tflite" -> {
                        model.setModelType(SoundModel())
                    }
                    "model.tflite" -> {
                        model.setModelType(ImageModel())
                    }
                    "soundclassifier_with_metadata.tflite" -> {
                        model.setModelType(SoundModel())
                    }
                    else -> {
                        bis.close()

                        CustomSnackbar.make(requireActivity().findViewById(R.id.vp_fragment_pager), resources.getString(R.string.wrong_model),
                            Snackbar.LENGTH_INDEFINITE).show()
                        // Entries extracted before the refused one stay on disk under the model's
                        // folder.
                        return null
                    }
                }

                var size: Int
                // The same 1024 bytes serve as the read buffer and as the output stream's buffer
                // size.
                val buffer = ByteArray(1024)

                val f = File(folderPath, entry.name)
                f.parentFile?.mkdirs()
                if (entry.isDirectory) continue
                val fileOutputStream = FileOutputStream(f)
                BufferedOutputStream(fileOutputStream, buffer.size).use { bufferedOutputStream ->
                    while (bis.read(buffer, 0, buffer.size).also { size = it } != -1) {
                        bufferedOutputStream.write(buffer, 0, size)
                    }
                    bufferedOutputStream.flush()
                }
            }

            bis.close()

            // A zip with no model file gives no type, so it is refused like a missing file.
            if (model.getModelType() == null) throw FileNotFoundException(modelName)
            return model
        } catch (e: FileNotFoundException) {
            CustomSnackbar.make(requireActivity().findViewById(R.id.vp_fragment_pager), resources.getString(R.string.no_model_file),
                Snackbar.LENGTH_INDEFINITE).show()
            e.printStackTrace()
        } catch (e: IOException) {
            CustomSnackbar.make(requireActivity().findViewById(R.id.vp_fragment_pager), resources.getString(R.string.not_zip_file),
                Snackbar.LENGTH_INDEFINITE).show()
            e.printStackTrace()
        } finally {
            // The file descriptor is closed on every path, including the early wrong-model return.
            openStream?.close()
        }

        return null
    }

    /**
     * Does the same extraction as unzipFromUri, but reads a local file such as the temp zip from a
     * Storage download. The same refusals and snackbars apply, except that the not_zip_file
     * message is shown only briefly.
     */
    private fun unzipFromFile(file: File, modelName: String): ModelInfo? {
        var zis: ZipInputStream? = null
        try {
            zis = ZipInputStream(FileInputStream(file))
            val bis = BufferedInputStream(zis)
            val model = ModelInfo(modelName, null, null, false)

            while (true) {
                // A file that is not a zip can yield no entries at all. The no-type check below
                // then reports it as a missing model file.
                val entry = zis.nextEntry ?: break

                Log.i(logTag, entry.name)

                val folderPath = modelsPath + modelName + "/"
                val fileName = entry.name

                when (fileName) {
                    "labels.txt" -> {
                        model.setModelPath(folderPath)
                    }
                    "model.tflite" -> {
                        model.setModelType(ImageModel())
                    }
                    "soundclassifier.tflite" -> {
                        model.setModelType(SoundModel())
                    }
                    "soundclassifier_with_metadata.tflite" -> {
                        model.setModelType(SoundModel())
                    }
                    else -> {
                        bis.close()

                        CustomSnackbar.make(requireActivity().findViewById(R.id.vp_fragment_pager), resources.getString(R.string.wrong_model),
                            Snackbar.LENGTH_INDEFINITE).show()
                        return null
                    }
                }

                var size: Int
                val buffer = ByteArray(1024)

                val f = File(folderPath, entry.name)
                f.parentFile?.mkdirs()
                if (entry.isDirectory) continue
                val fileOutputStream = FileOutputStream(f)
                BufferedOutputStream(fileOutputStream, buffer.size).use { bufferedOutputStream ->
                    while (bis.read(buffer, 0, buffer.size).also { size = it } != -1) {
                        bufferedOutputStream.write(buffer, 0, size)
                    }
                    bufferedOutputStream.flush()
                }
            }

            bis.close()

            if (model.getModelType() == null) throw FileNotFoundException(modelName)
            return model
        } catch (e: FileNotFoundException) {
            CustomSnackbar.make(requireActivity().findViewById(R.id.vp_fragment_pager), resources.getString(R.string.no_model_file),
                Snackbar.LENGTH_INDEFINITE).show()
            e.printStackTrace()
        } catch (e: IOException) {
            CustomSnackbar.make(requireActivity().findViewById(R.id.vp_fragment_pager), resources.getString(R.string.not_zip_file),
                Snackbar.LENGTH_LONG).show()
            e.printStackTrace()
        } finally {
            // Closing the zip stream in finally also closes the FileInputStream under it on every
            // path.
            zis?.close()
        }

        return null
    }

    private fun showLinkDialog() {
        ModelLinkDialog(requireContext(), this).show()
        Log.d(logTag, "LinkDialog")
    }

    /**
     * Local models are listed synchronously and cloud models are appended later. Each cloud
     * document fetch adds one entry and refreshes the adapter again when it completes.
     */
    private fun refreshModelList() {
        adapter.clear()

        File(modelsPath).listFiles()?.let { dirs ->
            dirs.forEach {
                // Only subfolders count as models. Loose files in the models folder are skipped.
                if(it.isDirectory) {
                    val model = ModelInfo(it.name, null, null, false)
                    val modelPath = modelsPath + model.getModelName() + "/"
                    File(modelPath).listFiles()?.let { files ->
                        Log.d(logTag, files.toString())

                        files.forEach { file ->
                            Log.d(logTag, file.name)

                            when (file.name) {
                                "labels.txt" -> model.setModelPath(modelPath)
                                "model.tflite" -> model.setModelType(ImageModel())
                                "soundclassifier.tflite" -> model.setModelType(SoundModel())
                                "soundclassifier_with_metadata.tflite" -> model.setModelType(SoundModel())
                                else -> {
                                }
                            }
                        }
                    }

                    // Unlike loadModelFromList, a folder with no model file is still listed, with
                    // a null type.
                    adapter.addModel(model)
                }
            }

            // Runs only when the models folder exists. Before any import, the local part adds
            // nothing and skips this refresh.
            adapter.refresh()
        }

        modelsRef.listAll().continueWith { task ->
            task.result.items.forEach {
                // The model name is the text before the first dot of the Storage item. For
                // example, "cats.zip" gives the document id "cats".
                val omitExtName = it.name.split(".")
                val modelName = omitExtName[0]
                modelsCollection.document(modelName).get().addOnSuccessListener { doc ->
                    addModelFromDoc(modelName, doc)
                }
            }
        }
    }

    /**
     * The document's "mode" field picks the type: "image" or "sound". A missing document, missing
     * field or other value leaves the type null, and the entry is still added.
     */
    private fun addModelFromDoc(modelName: String, doc: DocumentSnapshot) {
        val model = ModelInfo(modelName, null, null, true)
        val data = doc.data
        when (data?.get("mode")) {
            "image" -> {
                model.setModelType(ImageModel())
            }
            "sound" -> {
                model.setModelType(SoundModel())
            }
            else -> {
            }
        }

        adapter.addModel(model)
        adapter.refresh()
    }
}
