/*
 * Shows one discussion question with its solutions and lets the user post a reply, with an
 * optional image. Two modes share every screen element: when the "preliminary_id" extra is empty,
 * loading and posting use the champ endpoints keyed by folder, sub folder and week ids; otherwise
 * they use the preliminary endpoints keyed by course, preliminary, main exam and week ids.
 * onCreate reads the ids from the intent, wires the click handlers and loads the question. A
 * successful post clears the input and calls getDiscussions again to refresh the screen. A picked
 * or captured image is downsized, shown as a preview and held in Upload_pic until it is posted or
 * removed.
 */
package raldeza.asoft.com.raldeza.ui

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.huxq17.download.DownloadProvider.context
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.adapter.CommentChampDetailAdapter
import raldeza.asoft.com.raldeza.adapter.CommentDetailAdapter
import raldeza.asoft.com.raldeza.dialog.AppProgressDialog
import raldeza.asoft.com.raldeza.model.ChampDiscussComment
import raldeza.asoft.com.raldeza.model.ChampDiscussResponseNew
import raldeza.asoft.com.raldeza.model.DiscussComment
import raldeza.asoft.com.raldeza.model.DiscussResponse
import raldeza.asoft.com.raldeza.model.InsertChampDiscussResponse
import raldeza.asoft.com.raldeza.model.InsertDiscussResponse
import raldeza.asoft.com.raldeza.retrofit.APIInterface
import raldeza.asoft.com.raldeza.retrofit.NetworkService
import raldeza.asoft.com.raldeza.retrofit.ResponseListener
import raldeza.asoft.com.raldeza.retrofit.RetrofitClient
import raldeza.asoft.com.raldeza.ui.fragment.home.pelim_main.WeekDataListingFragment
import raldeza.asoft.com.raldeza.util.Cons
import raldeza.asoft.com.raldeza.util.PreferenceManager
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class DiscussDetails : AppCompatActivity() {

    /**
     * These fields hold values copied from the first comment of the latest detail response. They
     * are lateinit and assigned only in getDiscussions' success path, so they must not be read
     * before a load has succeeded.
     */
    private lateinit var second_name1: String
    private lateinit var first_name1: String
    private lateinit var convertdate1: Date
    private lateinit var create_date1: String
    private lateinit var short_name1: String
    private lateinit var questions1: String
    private lateinit var qes_image1: String
    /**
     * Question id from the "ques_id" extra. It is used both to load the details and as ques_id
     * when posting. It is assigned only when the intent carries extras, and getDiscussions reads
     * it straight after onCreate.
     */
    private lateinit var comment_id : String
    private lateinit var CommentDetailAdapter : CommentDetailAdapter
    private lateinit var CommentChampDetailAdapter : CommentChampDetailAdapter
    /**
     * Comment lists from the last successful preliminary or champ load. Index 0 is treated as the
     * question, and its details list supplies the solutions.
     */
    private lateinit var Discuss: List<DiscussComment>
    private lateinit var DiscussChamp: List<ChampDiscussComment>
    private lateinit var commentLayoutManagaer : LinearLayoutManager
    /**
     * Multipart image part for the next post. Null means no image is sent. onActivityResult sets
     * it; the close button and a successful post reset it to null.
     */
    var Upload_pic: MultipartBody.Part? = null


    /**
     * Absolute path written by createImageFile. The camera result reads it back on SDK versions
     * above 21, so it must still hold the same path when the result arrives.
     */
    private var mImageFileLocation = ""
    /**
     * An empty value selects champ mode in both clickEvent and getDiscussions, so every
     * extra-based id defaults to "" rather than null.
     */
    private var preliminary_id = ""
    private var main_exam_id = ""
    private var week_id = ""
    /**
     * These three ids are sent only in champ mode; preliminary mode ignores them.
     */
    private var champ_folder_id = ""
    private var champ_sub_folder_id = ""
    private var champ_week_id = ""
    var userChoosenTask: String? = null

    /**
     * Wires the back, attach, remove-image and submit controls. It looks views up by id, so it
     * must run after setContentView.
     */
    private fun clickEvent() {
        var back_button = findViewById<ImageView>(R.id.back_button)
        back_button.setOnClickListener {
            finish()
        }

        var attach_image1 = findViewById<RelativeLayout>(R.id.attach_image1)
        attach_image1.setOnClickListener {
            selectImage()
        }

        var close_img_layout1 = findViewById<ImageView>(R.id.close_img_layout1)
        close_img_layout1.setOnClickListener {
            // With Upload_pic null, the next post passes a null image part. Hiding the layout
            // alone would not stop the image from being sent.
            Upload_pic = null
            findViewById<LinearLayout>(R.id.image_layout1).visibility=View.GONE
        }

        var ques_submitt1 = findViewById<RelativeLayout>(R.id.ques_submitt1)
        ques_submitt1.setOnClickListener {
            // TextUtils.isEmpty rejects only zero-length text, so a comment made only of spaces
            // still passes and is posted.
            var comment = findViewById<EditText>(R.id.edit_question1).text.toString()
            if(TextUtils.isEmpty(comment)){
                Toast.makeText(this, "Enter your Comment ", Toast.LENGTH_SHORT).show()
            } else {
                // Each value is wrapped as a multipart form field. context here is the imported
                // DownloadProvider.context, while the token lookup below uses this activity.
                val userId = RequestBody.create(
                        MultipartBody.FORM,
                        PreferenceManager(context).userId
                )
                val phone = RequestBody.create(
                        MultipartBody.FORM,
                        PreferenceManager(context).user.pscPhone
                )
                val ques_id = RequestBody.create(
                        MultipartBody.FORM,
                        comment_id
                )
                // This val shadows the String read at the top of the handler. From here on,
                // comment means the form body.
                val comment = RequestBody.create(
                        MultipartBody.FORM, comment
                )
                // The progress dialog opens before either request is built, and both callbacks of
                // each branch dismiss it.
                showProgress()

                // Same mode test as getDiscussions: an empty preliminary_id means the question
                // belongs to a champ folder.
                if(preliminary_id == ""){
                    // These locals shadow the fields of the same names, so the call below receives
                    // the form bodies rather than the raw strings.
                    val champ_week_id = RequestBody.create(
                            MultipartBody.FORM, champ_week_id
                    )
                    val champ_sub_folder_id = RequestBody.create(
                            MultipartBody.FORM, champ_sub_folder_id
                    )
                    val champ_folder_id = RequestBody.create(
                            MultipartBody.FORM, champ_folder_id
                    )

                    // Upload_pic is passed as it stands, so the request has no image part when
                    // nothing is attached.
                    val call = RetrofitClient
                            .createServiceNew(
                                    APIInterface::class.java,
                                    PreferenceManager(this).tempToken
                            )
                            .insertChampQuestion(
                                    userId, phone, champ_folder_id, champ_sub_folder_id, champ_week_id, ques_id, comment,Upload_pic
                            )

                    NetworkService(object : ResponseListener<InsertChampDiscussResponse> {
                        override fun onResponse(response: InsertChampDiscussResponse) {
                            hideProgress()
                            // Input and the attached image are cleared only on a true status, so a
                            // rejected or failed post keeps them for retry. Add_Comment is set so
                            // WeekDataListingFragment can tell a comment was added.
                            if (response.status) {
                                Upload_pic = null
                                findViewById<LinearLayout>(R.id.image_layout1).visibility = View.GONE
                                findViewById<EditText>(R.id.edit_question1).setText("")
                                WeekDataListingFragment.Add_Comment = true
                                getDiscussions()
                            }
                        }
                        // A failure only closes the dialog. No message is shown, and the typed
                        // text and image stay in place.
                        override fun onFailure(message: String) {
                            hideProgress()
                        }
                    }).execute(call)
                } else {
                    // Only the preliminary endpoint receives the course id. It comes from the
                    // stored main course's main_category_id.
                    val courseId = RequestBody.create(
                            MultipartBody.FORM,
                            PreferenceManager(context).getMainCourse().main_category_id
                    )
                    val preliminary_id = RequestBody.create(
                            MultipartBody.FORM, preliminary_id
                    )
                    val main_exam_id = RequestBody.create(
                            MultipartBody.FORM, main_exam_id
                    )
                    val week_id = RequestBody.create(
                            MultipartBody.FORM, week_id
                    )

                    // The arguments follow insertQuestion's parameter order: user, phone, course,
                    // preliminary, main exam, week, question, comment, then the optional image.
                    val call = RetrofitClient
                            .createServiceNew(
                                    APIInterface::class.java,
                                    PreferenceManager(this).tempToken
                            )
                            .insertQuestion(
                                    userId, phone,
                                    courseId,
                                    preliminary_id,
                                    main_exam_id,
                                    week_id,
                                    ques_id,
                                    comment, Upload_pic
                            )

                    NetworkService(object : ResponseListener<InsertDiscussResponse> {
                        override fun onResponse(response: InsertDiscussResponse) {
                            hideProgress()
                            // Same handling as the champ branch: clear the inputs and reload only
                            // when the status is true.
                            if (response.status) {
                                Upload_pic = null
                                findViewById<LinearLayout>(R.id.image_layout1).visibility = View.GONE
                                findViewById<EditText>(R.id.edit_question1).setText("")
                                WeekDataListingFragment.Add_Comment =true
                                getDiscussions()
                            }
                        }
                        override fun onFailure(message: String) {
                            hideProgress()
                        }
                    }).execute(call)
                }
            }
        }
    }

    /**
     * Reads the ids, wires the clicks, then starts the first load. clickEvent and getDiscussions
     * both depend on the ids set here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discuss_details)

        val extras = intent.extras
        if (extras != null) {
            // Each key defaults to "", so a missing key leaves a field empty. A missing
            // preliminary_id therefore puts the screen in champ mode.
            comment_id = extras.getString("ques_id", "")
            preliminary_id = extras.getString("preliminary_id", "")
            main_exam_id = extras.getString("main_exam_id", "")
            week_id = extras.getString("week_id", "")
            champ_sub_folder_id = extras.getString("champ_sub_folder_id", "")
            champ_folder_id = extras.getString("champ_folder_id", "")
            champ_week_id = extras.getString("champ_week_id", "")
        }
        clickEvent()
        getDiscussions()
    }

    private fun showProgress() {
        AppProgressDialog.show(this)
    }

    /**
     * Public so it can be called from the network callbacks; it closes the dialog opened by
     * showProgress.
     */
    fun hideProgress() {
        AppProgressDialog.dismiss(this)
    }

    // load the question and its solutions
    fun getDiscussions() {
        // An empty preliminary_id selects the champ detail endpoint; otherwise the preliminary one
        // is used.
        if(preliminary_id == ""){
            // The champ detail call needs the user id, phone, folder, sub folder and week ids, and
            // the question id.
            val call = RetrofitClient
                    .createServiceNew(APIInterface::class.java, PreferenceManager(this).tempToken)
                    .getChampdiscussionsDetail(
                            PreferenceManager(this).userId, PreferenceManager(
                            this
                    ).user.pscPhone
                            , champ_folder_id,
                            champ_sub_folder_id,
                            champ_week_id,comment_id
                    )
            NetworkService(object : ResponseListener<ChampDiscussResponseNew> {
                override fun onResponse(response: ChampDiscussResponseNew) {
                    // When the status is false or the comment list is empty, the screen is left
                    // exactly as it was; onFailure below is empty as well.
                    if (response.status) {
                        if (response.data.comments.size > 0) {
                            DiscussChamp = response.data.comments
                            first_name1 = DiscussChamp[0].pscFirstName
                            second_name1 = DiscussChamp[0].pscLastName
                            // Takes the first character as the avatar initial. An empty first name
                            // makes substring(0, 1) throw inside the callback.
                            short_name1 = first_name1.substring(0, 1)
                            questions1 = DiscussChamp[0].comment
                            create_date1 = DiscussChamp[0].createdAt1
                            qes_image1 = DiscussChamp[0].commentImage

                            var date = Date()
                            // The pattern reads timestamps such as year-month-day
                            // hour:minute:second, using the default locale and time zone.
                            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

                            // A parse failure is only printed. convertdate1 then keeps any earlier
                            // value, and on a first load it is still unassigned when the age is
                            // computed below.
                            try {
                                convertdate1 = formatter.parse(create_date1)
                                println(convertdate1)
                            } catch (e: ParseException) {
                                e.printStackTrace()
                            }

                            findViewById<TextView>(R.id.short_name).text = short_name1
                            findViewById<TextView>(R.id.peofile_name).text = "${first_name1} " + second_name1
                            findViewById<TextView>(R.id.questions).text = questions1
                            // An empty image string means the question has no picture, so the view
                            // is collapsed.
                            if (qes_image1 != "") {
                                findViewById<ImageView>(R.id.ques_image).visibility = View.VISIBLE
                                Cons.loadImage(
                                        qes_image1, findViewById<ImageView>(R.id
                                        .ques_image)
                                )
                            } else {
                                findViewById<ImageView>(R.id.ques_image).visibility =
                                        View.GONE
                            }


                            // The difference is in milliseconds, and each unit is truncated
                            // separately. For example, 90,000,000 ms gives 1 day and "1 Day ago";
                            // 7,200,000 ms gives 0 days and 2 hours, so "2 hours ago"; 45,000 ms
                            // gives "45 seconds ago".
                            val diff = date.time - convertdate1.time
                            val diffDays = TimeUnit.MILLISECONDS.toDays(diff)
                            val diffHours = TimeUnit.MILLISECONDS.toHours(diff)
                            val diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff)
                            val diffSeconds = TimeUnit.MILLISECONDS.toSeconds(diff)

                            // The chain picks the largest non-zero unit and uses a plural only for
                            // values above 1. A difference under one second, or a negative one
                            // from a future timestamp, matches no branch, so online_time keeps its
                            // previous text.
                            if (diffDays > 0) {
                                if (diffDays > 1) {
                                    findViewById<TextView>(R.id.online_time).text =
                                            diffDays.toString() + " Days ago"
                                } else {
                                    findViewById<TextView>(R.id.online_time).text =
                                            diffDays.toString() + " Day ago"
                                }
                            } else if (diffHours > 0) {
                                if (diffHours > 1) {
                                    findViewById<TextView>(R.id.online_time).text =
                                            diffHours.toString() + " hours ago"
                                } else {
                                    findViewById<TextView>(R.id.online_time).text =
                                            diffHours.toString() + " hour ago"
                                }
                            } else if (diffMinutes > 0) {
                                if (diffMinutes > 1) {
                                    findViewById<TextView>(R.id.online_time).text =
                                            diffMinutes.toString() + " minutes ago"
                                } else {
                                    findViewById<TextView>(R.id.online_time).text =
                                            diffMinutes.toString() + " minute ago"
                                }
                            } else if (diffSeconds > 0) {
                                if (diffSeconds > 1) {
                                    findViewById<TextView>(R.id.online_time).text =
                                            diffSeconds.toString() + " seconds ago"
                                } else {
                                    findViewById<TextView>(R.id.online_time).text =
                                            diffSeconds.toString() + " second ago"
                                }
                            }

                            // The listener is set even when the image is hidden. A GONE view
                            // receives no clicks, so the popup only opens when an image is shown.
                            findViewById<ImageView>(R.id.ques_image).setOnClickListener { view->
                                PhotoFullPopupWindow(this@DiscussDetails, view, DiscussChamp[0].commentImage,null)
                            }
                            // Only the first comment's details are listed as solutions. Each
                            // reload builds a new adapter and layout manager instead of updating
                            // the old ones.
                            if(DiscussChamp[0].details.size > 0){
                                findViewById<TextView>(R.id.solution_count).text = "  "+ DiscussChamp[0].details.size + " Solutions"
                                findViewById<RecyclerView>(R.id.recycler_comment_section).visibility = View.VISIBLE
                                CommentChampDetailAdapter = CommentChampDetailAdapter(this@DiscussDetails,DiscussChamp[0].details)
                                commentLayoutManagaer = LinearLayoutManager(this@DiscussDetails, LinearLayoutManager.VERTICAL, false)
                                findViewById<RecyclerView>(R.id.recycler_comment_section).layoutManager = commentLayoutManagaer
                                findViewById<RecyclerView>(R.id.recycler_comment_section).adapter = CommentChampDetailAdapter
                            }
                            else{
                                // With no solutions, the list is hidden and the count is set to
                                // zero, so stale rows from an earlier load do not stay visible.
                                findViewById<RecyclerView>(R.id.recycler_comment_section).visibility = View.GONE
                                findViewById<TextView>(R.id.solution_count).text = "  0 Solutions"
                            }
                        }
                    }
                }

                override fun onFailure(message: String) {}
            }).execute(call)
        }else{
            // The preliminary detail call needs only the user id, phone and question id; the other
            // ids are used only when posting.
            val call = RetrofitClient
                    .createServiceNew(APIInterface::class.java, PreferenceManager(this).tempToken)
                    .getdiscussionsDetail(
                            PreferenceManager(this).userId, PreferenceManager(
                            this
                    ).user.pscPhone
                            ,comment_id
                    )
            // Renders the same way as the champ branch, but uses DiscussComment's created_at1
            // field and CommentDetailAdapter.
            NetworkService(object : ResponseListener<DiscussResponse> {
                override fun onResponse(response: DiscussResponse) {
                    if (response.status) {
                        if (response.data.comments.size > 0) {
                            Discuss = response.data.comments
                            first_name1 = Discuss[0].pscFirstName
                            second_name1 = Discuss[0].pscLastName
                            short_name1 = first_name1.substring(0, 1)
                            questions1 = Discuss[0].comment
                            create_date1 = Discuss[0].created_at1
                            qes_image1 = Discuss[0].commentImage

                            var date = Date()
                            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

                            try {
                                convertdate1 = formatter.parse(create_date1)
                                println(convertdate1)
                            } catch (e: ParseException) {
                                e.printStackTrace()
                            }

                            findViewById<TextView>(R.id.short_name).text = short_name1
                            findViewById<TextView>(R.id.peofile_name).text = "${first_name1} " + second_name1
                            findViewById<TextView>(R.id.questions).text = questions1
                            if (qes_image1 != "") {
                                findViewById<ImageView>(R.id.ques_image).visibility = View.VISIBLE
                                Cons.loadImage(
                                        qes_image1, findViewById<ImageView>(R.id
                                        .ques_image)
                                )
                            } else {
                                findViewById<ImageView>(R.id.ques_image).visibility =
                                        View.GONE
                            }


                            // Same age calculation as the champ branch; for example, a difference
                            // of 150,000 ms yields 2 minutes and "2 minutes ago".
                            val diff = date.time - convertdate1.time
                            val diffDays = TimeUnit.MILLISECONDS.toDays(diff)
                            val diffHours = TimeUnit.MILLISECONDS.toHours(diff)
                            val diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff)
                            val diffSeconds = TimeUnit.MILLISECONDS.toSeconds(diff)

                            if (diffDays > 0) {
                                if (diffDays > 1) {
                                    findViewById<TextView>(R.id.online_time).text =
                                            diffDays.toString() + " Days ago"
                                } else {
                                    findViewById<TextView>(R.id.online_time).text =
                                            diffDays.toString() + " Day ago"
                                }
                            } else if (diffHours > 0) {
                                if (diffHours > 1) {
                                    findViewById<TextView>(R.id.online_time).text =
                                            diffHours.toString() + " hours ago"
                                } else {
                                    findViewById<TextView>(R.id.online_time).text =
                                            diffHours.toString() + " hour ago"
                                }
                            } else if (diffMinutes > 0) {
                                if (diffMinutes > 1) {
                                    findViewById<TextView>(R.id.online_time).text =
                                            diffMinutes.toString() + " minutes ago"
                                } else {
                                    findViewById<TextView>(R.id.online_time).text =
                                            diffMinutes.toString() + " minute ago"
                                }
                            } else if (diffSeconds > 0) {
                                if (diffSeconds > 1) {
                                    findViewById<TextView>(R.id.online_time).text =
                                            diffSeconds.toString() + " seconds ago"
                                } else {
                                    findViewById<TextView>(R.id.online_time).text =
                                            diffSeconds.toString() + " second ago"
                                }
                            }

                            findViewById<ImageView>(R.id.ques_image).setOnClickListener { view->
                                PhotoFullPopupWindow(this@DiscussDetails, view, Discuss[0].commentImage,null)
                            }
                            // Same rule as the champ branch: a non-empty details list shows the
                            // count and list, otherwise zero and a hidden list.
                            if(Discuss[0].details.size > 0){
                                findViewById<TextView>(R.id.solution_count).text = "  "+ Discuss[0].details.size + " Solutions"
                                findViewById<RecyclerView>(R.id.recycler_comment_section).visibility = View.VISIBLE
                                CommentDetailAdapter = CommentDetailAdapter(this@DiscussDetails,Discuss[0].details)
                                commentLayoutManagaer = LinearLayoutManager(this@DiscussDetails, LinearLayoutManager.VERTICAL, false)
                                findViewById<RecyclerView>(R.id.recycler_comment_section).layoutManager = commentLayoutManagaer
                                findViewById<RecyclerView>(R.id.recycler_comment_section).adapter = CommentDetailAdapter
                            }
                            else{
                                findViewById<RecyclerView>(R.id.recycler_comment_section).visibility = View.GONE
                                findViewById<TextView>(R.id.solution_count).text = "  0 Solutions"
                            }

                        }
                    }
                }

                override fun onFailure(message: String) {}
            }).execute(call)
        }

    }



    /**
     * Offers only a library pick or cancel. Items are matched by their displayed text, so renaming
     * an entry also requires changing the comparisons below.
     */
    private fun selectImage() {
        val items = arrayOf<CharSequence>("Choose from Library", "Cancel")
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Add Photo!")
        builder.setItems(items, DialogInterface.OnClickListener { dialog, item ->
            if (items[item] == "Choose from Library") {
                userChoosenTask = "Choose from Library"
                // Only READ_EXTERNAL_STORAGE is checked, but both read and write are requested.
                // When permission is missing, this call only asks for it and does not open the
                // gallery.
                if (ContextCompat.checkSelfPermission(
                                this@DiscussDetails,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        ) != PackageManager
                                .PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(
                            this@DiscussDetails,
                            arrayOf(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ),
                            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE
                    )
                } else {
                    galleryIntent()
                }

            } else if (items[item] == "Cancel") {
                dialog.dismiss()

            }
        })
        builder.show()
    }

    /**
     * Opens a picker for external images. The result comes back to onActivityResult under
     * REQUEST_PICK_PHOTO.
     */
    internal fun galleryIntent() {
        val intent = Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(intent, REQUEST_PICK_PHOTO)
    }

    /**
     * Request code passed to requestPermissions by selectImage.
     */
    val MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123



    private val MY_PERMISSIONS_REQUEST_CAMERA_ACCESS = 124

    /**
     * Starts a camera capture that writes to a file chosen in advance. Above API 21 the file comes
     * from createImageFile and is shared through a FileProvider content URI; otherwise a file Uri
     * from getOutputMediaFileUri is used. Either way, the result arrives under CAMERA_PIC_REQUEST.
     */
    private fun cameraIntent() {

        if (Build.VERSION.SDK_INT > 21) {

            val callCameraApplicationIntent = Intent()
            callCameraApplicationIntent.action = MediaStore.ACTION_IMAGE_CAPTURE


            // If createImageFile throws, photoFile stays null and the !! below throws before the
            // intent is started.
            var photoFile: File? = null
            try {
                photoFile = createImageFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            callCameraApplicationIntent
                .putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this, "raldeza.asoft.com.raldeza.fileProvider", photoFile!!))
            // These flags let the camera app write the capture through the content URI and read it
            // back.
            callCameraApplicationIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                    Intent.FLAG_GRANT_READ_URI_PERMISSION)

            startActivityForResult(callCameraApplicationIntent, CAMERA_PIC_REQUEST)
        } else {
            val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

            // Stored in a field because onActivityResult reads the capture's path from fileUri.
            fileUri = getOutputMediaFileUri(WeekDataListingFragment.MEDIA_TYPE_IMAGE)
            // start the image capture Intent
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
            startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST)
        }
    }

    /**
     * Builds a timestamped JPEG File under Pictures/Lasagu and records its path in
     * mImageFileLocation. It creates no file itself, only the directory. mkdir creates only the
     * last path level.
     */
    internal fun createImageFile(): File {

        val timeStamp = SimpleDateFormat(
            "yyyyMMdd_HHmmSS").format(Date())
        val imageFileName = "IMAGE_" + timeStamp

        val storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/Lasagu")
        if (!storageDir.exists()) {
            storageDir.mkdir()
        }

        val image = File(storageDir, "$imageFileName.jpg")

        mImageFileLocation = image.absolutePath
        return image
    }

    /**
     * Local path of the image most recently picked or captured, set only in onActivityResult.
     */
    private var postPath: String? = null
    private var fileUri: Uri? = null // file uri to store the captured image
    fun getOutputMediaFileUri(type: Int): Uri {
        return Uri.fromFile(getOutputMediaFile(type))
    }

    /**
     * Handles picker and camera results only when the result is RESULT_OK; a cancelled pick
     * changes nothing. Every successful branch ends by showing a preview and replacing Upload_pic
     * with a "comment_image" form part.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)


        if (resultCode == Activity.RESULT_OK) {
            // REQUEST_TAKE_PHOTO is handled exactly like a gallery pick: the image is read through
            // the returned data Uri.
            if (requestCode == REQUEST_TAKE_PHOTO || requestCode == REQUEST_PICK_PHOTO) {
                if (intent != null) {
                    val selectedImage = intent.data
                    val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)

                    // The DATA column gives a filesystem path for the picked image. A null data
                    // Uri or cursor makes the !! operators throw.
                    val cursor = contentResolver.query(selectedImage!!, filePathColumn, null, null, null)
                    assert(cursor != null)
                    cursor!!.moveToFirst()

                    val columnIndex = cursor.getColumnIndex(filePathColumn[0])
                    mediaPath = cursor.getString(columnIndex)
                    cursor.close()
                    postPath = mediaPath
                    // The pick is copied to one fixed cache file, overwriting it each time. Only
                    // one pending image exists, and the original is never altered by the resize.
                    val file = File(cacheDir, "comment_image.jpg")
                    try {
                        File(postPath!!).copyTo(file, true)
                    } catch (e: IOException) {
                        // A failed copy shows a toast and returns early, leaving any earlier
                        // Upload_pic in place.
                        Cons.ShowToast(this, e.message, Cons.MessageStatus.FAILED)
                        return
                    }
                    // The return value is ignored. If resizing fails, the copy is left as it was
                    // and is still attached below.
                    saveBitmapToFile(file)
                    findViewById<LinearLayout>(R.id.image_layout1).visibility = View.VISIBLE
                    var view : ImageView? = findViewById<ImageView>(R.id.image_view1)
                    if (view != null) {
                        // The preview is decoded from the cache copy after resizing, so it shows
                        // exactly what will be uploaded.
                        view?.setImageBitmap(BitmapFactory.decodeFile(file.path))
                    }
                    // Both the content type and the uploaded file name are fixed, whatever format
                    // the source image had.
                    val requestFile = RequestBody.create("image/jpeg".toMediaTypeOrNull(), file)
                    val fileToUpload = MultipartBody.Part.createFormData("comment_image", "comment_image.jpg", requestFile)
                    Upload_pic = fileToUpload
                }

            } else if (requestCode == CAMERA_PIC_REQUEST) {



                // Mirrors the version split in cameraIntent: above API 21 the capture is at
                // mImageFileLocation. It is resized in place rather than copied to the cache.
                if (Build.VERSION.SDK_INT > 21) {
                    postPath = mImageFileLocation;
                    val file = File(postPath!!);
                    saveBitmapToFile(file)
                    findViewById<LinearLayout>(R.id.image_layout1).visibility = View.VISIBLE


                    Glide.with(this)
                        .load(mImageFileLocation)
                        .into(findViewById<ImageView>(R.id.image_view1)!!)

                    val requestFile = RequestBody.create("image/jpeg".toMediaTypeOrNull(), file)
                    val fileToUpload = MultipartBody.Part.createFormData("comment_image", "comment_image.jpg", requestFile)
                    Upload_pic = fileToUpload
                } else {
                    // On older versions the capture path comes from the file Uri saved by
                    // cameraIntent.
                    postPath = fileUri!!.path

                    val file = File(postPath!!);
                    saveBitmapToFile(file)
                    findViewById<LinearLayout>(R.id.image_layout1).visibility = View.VISIBLE


                    Glide.with(this)
                        .load(fileUri)
                        .into(findViewById<ImageView>(R.id.image_view1)!!)

                    val requestFile = RequestBody.create("image/jpeg".toMediaTypeOrNull(), file)
                    val fileToUpload = MultipartBody.Part.createFormData("comment_image", "comment_image.jpg", requestFile)
                    Upload_pic = fileToUpload
                }

            }
        }
    }

    /**
     * Shrinks an image file in two decode passes and writes the result back over the same file as
     * JPEG at quality 100. The first pass reads only the dimensions. The loop then picks a
     * power-of-two sample size, and the second pass decodes at that size. It returns the file on
     * success and null on any exception.
     */
    fun saveBitmapToFile(file: File): File? {
        try {

            // BitmapFactory options to downsize the image
            val o = BitmapFactory.Options()
            // With inJustDecodeBounds set, no bitmap is allocated. Only outWidth and outHeight are
            // filled, and they give the raw image size.
            o.inJustDecodeBounds = true
            o.inSampleSize = 6
            // factor of downsizing the image

            var inputStream = FileInputStream(file)
            BitmapFactory.decodeStream(inputStream, null, o)
            inputStream.close()

            // The new size we want to scale to
            val REQUIRED_SIZE = 60

            // Find the correct scale value. It should be the power of 2.
            var scale = 1
            // The loop doubles scale while both halved dimensions stay at least 60. For example, a
            // 4000x3000 image goes 2, 4, 8, 16, 32 and stops when 4000/32/2 = 62 and 3000/32/2 =
            // 46, since 46 is below 60. The image is then decoded at about 125x93.
            while (o.outWidth / scale / 2 >= REQUIRED_SIZE && o.outHeight / scale / 2 >= REQUIRED_SIZE) {
                scale *= 2
            }

            val o2 = BitmapFactory.Options()
            o2.inSampleSize = scale
            inputStream = FileInputStream(file)

            val selectedBitmap = BitmapFactory.decodeStream(inputStream, null, o2)
            inputStream.close()

            // here i override the original image file
            file.createNewFile()
            val outputStream = FileOutputStream(file)

            // If the second decode returns null, the !! throws and the catch block turns it into a
            // null result.
            selectedBitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            outputStream.close()

            return file
        } catch (e: Exception) {
            return null
        }

    }

    /**
     * Returns the text after the last dot: "photo.jpg" gives "jpg". With no dot, lastIndexOf
     * returns -1, so "photo" gives back the whole name.
     */
    fun getFileExt(fileName: String): String {
        return fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length)
    }

    /**
     * Returns a new bitmap rotated by angle degrees, with filtering on. A 90-degree rotation of a
     * 400x300 bitmap yields 300x400; the source bitmap is left as it is.
     */
    fun rotateImage(source: Bitmap, angle: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle)
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height,
                matrix, true)
    }

    /**
     * Raw value of the DATA column for the last pick. It can be null, in which case the postPath!!
     * in the copy step throws.
     */
    private var mediaPath: String? = null

    /**
     * Request codes used to route onActivityResult, plus helpers for the pre-API-22 camera output
     * file.
     */
    companion object {
        private val REQUEST_TAKE_PHOTO = 0
        private val REQUEST_PICK_PHOTO = 2
        private val CAMERA_PIC_REQUEST = 1111
        private val CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100

        /**
         * returning image / video
         */
        private fun getOutputMediaFile(type: Int): File? {

            // External sdcard location
            val mediaStorageDir = File(
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES
                    ),
                    IMAGE_DIRECTORY_NAME
            )

            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                // Returns null when the directory cannot be created, so callers of
                // getOutputMediaFile must expect a null file.
                if (!mediaStorageDir.mkdirs()) {
                    return null
                }
            }

            // Create a media file name
            val timeStamp = SimpleDateFormat(
                "yyyyMMdd_HHmmss",
                Locale.getDefault()
            ).format(Date())
            // Only MEDIA_TYPE_IMAGE yields a file, and its name is fixed, so each capture on this
            // path reuses the same file.
            val mediaFile: File
            if (type == MEDIA_TYPE_IMAGE) {
                mediaFile = File(
                    (mediaStorageDir.path + File.separator
                            + "IMG_" + ".jpg")
                )

            } else {
                return null
            }

            return mediaFile
        }

        /**
         * getOutputMediaFile compares its argument against this value. cameraIntent passes
         * WeekDataListingFragment.MEDIA_TYPE_IMAGE, so the two constants must match for a file to
         * be returned.
         */
        val MEDIA_TYPE_IMAGE = 1

        // directory name to store captured images
        val IMAGE_DIRECTORY_NAME = "Android File Upload"
    }
}
