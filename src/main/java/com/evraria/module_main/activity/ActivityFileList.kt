/*
 * Lists the entries of one public storage folder in a RecyclerView and lets the user browse into
 * subfolders, open or preview files, rename, delete, zip and unzip them. initView turns the TYPE
 * extra into an index into rootPathList, and setData picks that folder once storage permission is
 * granted. getFiles then rebuilds fileList and passes it to the lazily built adapter. rootFileName
 * is shared state: every row builds its path from it, and getFiles overwrites it with the folder
 * being shown, so opening a folder moves all later path building into that folder. Zip and unzip
 * run on plain threads behind a loading dialog, and changes are followed by refreshFileAndData,
 * which re-lists the current folder.
 */
package com.evraria.module_main.activity

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import cc.shinichi.library.ImagePreview

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.UriUtils
import com.blankj.utilcode.util.ZipUtils
import com.hjq.permissions.XXPermissions
import com.evraria.lib_base.model.BaseRvAdapter
import com.evraria.lib_base.model.BaseViewModel
import com.evraria.lib_base.model.BaseViewModelActivity
import com.evraria.lib_base.model.BindViewAdapterConfig
import com.evraria.lib_base.model.invisible
import com.evraria.lib_base.model.show
import com.evraria.lib_base.utils.glide
import com.evraria.module_main.R
import com.evraria.module_main.databinding.ActivityFileListBinding
import com.evraria.module_main.databinding.ItemHomeRvBinding
import com.evraria.module_main.utils.FileHelper
import com.evraria.module_video.utils.JumpVideoActivityUtils
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.InputDialog
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.dialogs.PopTip
import com.kongzue.dialogx.interfaces.OnBindView

import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Paths
import java.nio.file.attribute.BasicFileAttributes
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

import org.apache.tika.Tika

class ActivityFileList : BaseViewModelActivity<ActivityFileListBinding, BaseViewModel>() {
    /**
     * pendingOperation, oldRootPathFileName and targetFileName record a chosen entry:
     * pendingOperation is set to 1 from the folder menu and to 2 from the archive menu.
     */
    var pendingOperation = 0
    /**
     * Set by setData and again by every getFiles before the adapter is touched, so rows can read
     * it when they are bound. It holds the folder currently on screen, not the root picked in
     * initView.
     */
    lateinit var rootFileName: String
    /**
     * Used only in the generic open branch, where it detects the MIME type of the file handed to
     * other apps.
     */
    private val mTika = Tika()
    var oldRootPathFileName = "";
    var targetFileName = ""
    /**
     * Pairs of entry name and formatted creation time. getFiles clears and refills this same list
     * instance on every listing, then passes it to the adapter.
     */
    private val fileList: MutableList<Pair<String, String>> = mutableListOf()
    private var fileNameList: MutableList<String> = mutableListOf()
    /**
     * The order is fixed: setData indexes this list as 0 Downloads, 1 Movies, 2 Pictures, 3 Music
     * and 4 Documents, matching the branches in initView.
     */
    private val rootPathList: MutableList<String> = mutableListOf(
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath,
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).absolutePath,
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath,
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).absolutePath,
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath,
    )

    /**
     * Built on first access, which is the first getFiles call. It attaches itself to binding.rv
     * and wires row binding and the layout-manager observer once for the activity's lifetime.
     */
    private val adapter: BaseRvAdapter<Pair<String, String>, ItemHomeRvBinding> by lazy {
        val rv = binding.rv
        val initialList: MutableList<Pair<String, String>> = mutableListOf(
        );
        val config = BindViewAdapterConfig<Pair<String, String>, ItemHomeRvBinding>()
        // Runs for every bound row. The path is rebuilt from rootFileName at bind time, so rows
        // bound after navigating into a folder point inside that folder.
        config.onBindView { adapterBinding, itemData, position, _ ->
            with(adapterBinding) {
                tvFileName.text = itemData.first
                tvTime.text = itemData.second
                // The count is computed for every row. For a plain file getFileCountInDirectory
                // returns 0, and the branches below hide it for every type except folders.
                count.text = "${getFileCountInDirectory(File(rootFileName + "/" + itemData.first))}项"
                val filePath: String = rootFileName + "/" + itemData.first
                val fileType: String = getFileType(filePath)
                tvFileType.text = fileType
                // The type label comes from the extension alone. A folder such as Camera has the
                // empty extension, so it lands in the 未知文件类型 branch, where checkFile separates
                // folders from unrecognised files.
                when (fileType) {
                    "视频文件" -> {
                        count.invisible()
                        ivImage.setImageResource(R.drawable.ic_video_file)
                    }

                    "文档文件" -> {
                        count.invisible()
                        ivImage.setImageResource(R.drawable.ic_file_file)
                    }

                    "压缩包文件" -> {
                        count.invisible()
                        ivImage.setImageResource(R.drawable.ic_zip_file)
                    }

                    "图像文件" -> {
                        count.invisible()
                        // Images get a thumbnail loaded from the file path through the glide
                        // extension instead of a fixed icon.
                        ivImage.glide(filePath)
                    }

                    "音频文件" -> {
                        count.invisible()
                        ivImage.setImageResource(R.drawable.ic_audio_file)
                    }

                    "HTML文件" -> {
                        count.invisible()
                        ivImage.setImageResource(R.drawable.ic_html_file)
                    }

                    "JSON文件" -> {
                        count.invisible()
                        ivImage.setImageResource(R.drawable.ic_json_file)
                    }

                    "未知文件类型" -> {
                        // Example: Camera is a folder, so checkFile is true. It gets the folder
                        // icon, its child count is shown, and its label is replaced with 文件夹. A
                        // file such as notes.xyz keeps the unknown icon.
                        if (!checkFile(filePath)) {
                            count.invisible()
                            ivImage.setImageResource(R.drawable.ic_unknown_file)
                        } else {
                            ivImage.setImageResource(R.drawable.ic_folder)
                            count.show()
                            tvFileType.text = "文件夹"
                        }
                    }
                }
                // A long press asks for confirmation before deleting. The file is checked again at
                // confirm time because it may have vanished since the row was bound, which gives
                // null.
                root.setOnLongClickListener { v ->
                    MessageDialog.show("删除文件夹", "是否删除文件夹 ${itemData.first} 及其所有内容", "确定", "取消")
                        .setOkButton { baseDialog, v ->
                            val canReadCanWriteCanExecute: Boolean? = checkFileCanReadCanWriteCanExecute(File(filePath))
                            if (canReadCanWriteCanExecute == null) {
                                toastShort("文件不存在")
                            } else {
                                if (canReadCanWriteCanExecute) {
                                    // FileUtils.delete takes the path and removes a file or a
                                    // folder with its contents. Deletion only proceeds when read,
                                    // write and execute are all allowed.
                                    if (FileUtils.delete(filePath)) {
                                        // The row is removed at the position captured when it was
                                        // bound. The folder is not re-listed here.
                                        removeRow(position)
                                    } else {
                                        toastShort("删除失败")
                                    }
                                } else {
                                    toastShort("没有权限删除")
                                }
                            }
                            // Returning false lets DialogX close the dialog after the action.
                            return@setOkButton false
                        }
                    // Returning true consumes the long press, so the plain click listener does not
                    // also fire.
                    return@setOnLongClickListener true
                }
                // A folder is opened by re-listing it with getFiles, which also makes it the new
                // rootFileName. Files are dispatched by the type label computed during binding.
                root.setOnClickListener { v ->
                    if (checkFile(filePath)) {
                        val canReadCanWriteCanExecute: Boolean? = checkFileCanReadCanWriteCanExecute(File(filePath))
                        if (canReadCanWriteCanExecute == null) {
                            toastShort("文件不存在")
                            return@setOnClickListener
                        } else {
                            if (canReadCanWriteCanExecute) {
                                getFiles(File(filePath))
                            } else {
                                toastShort("没有权限访问该目录")
                            }
                            return@setOnClickListener
                        }
                    } else {
                        if (fileType.equals("视频文件")) {
                            JumpVideoActivityUtils.jumpUrlVideo(this@ActivityFileList, filePath)
                            return@setOnClickListener
                        } else if (fileType.equals("图像文件")) {
                            ImagePreview.instance.setContext(this@ActivityFileList).setImage(filePath).setShowDownButton(false).start();
                            return@setOnClickListener
                        } else if (fileType.equals("压缩包文件")) {
                            // Archives get a bottom sheet with two actions: ll1 extracts next to
                            // the archive, and ll2 records it for a move.
                            BottomDialog.show(itemData.first, object : OnBindView<BottomDialog>(R.layout.bottom_dialog) {
                                override fun onBind(dialog: BottomDialog?, v: View) {
                                    val ll1: LinearLayout = v.findViewById(R.id.ll1)
                                    ll1.setOnClickListener { v ->
                                        //解压缩
                                        val dotIndex: Int = filePath.lastIndexOf(".")
                                        val baseFileName: String = filePath.substring(0, dotIndex)
                                        var pathFileName: String = baseFileName
                                        var count = 0
                                        while (FileUtils.isFileExists(pathFileName)) {
                                            count++
                                            pathFileName = baseFileName + "(${count})"
                                        }
                                        // The target folder is created and the list refreshed
                                        // before extraction starts, so the new folder shows up
                                        // straight away, still empty.
                                        if (FileUtils.createOrExistsDir(pathFileName)) {
                                            refreshFileAndData(rootFileName)
                                            showLoadingDialog("解压中，请稍后...")
                                            // Extraction runs off the main thread to keep the UI
                                            // responsive. The try is inside the thread, so a corrupt
                                            // or non-zip archive ends in a failure toast.
                                            Thread {
                                                try {
                                                    ZipUtils.unzipFile(
                                                        filePath, pathFileName
                                                    )
                                                    // A successful extraction does not re-list the
                                                    // folder; its row already exists from the earlier
                                                    // refresh.
                                                    hideLoadingDialog()
                                                    toastShort("解压成功")
                                                } catch (e: IOException) {
                                                    e.printStackTrace()
                                                    hideLoadingDialog()
                                                    toastShort("解压失败")
                                                }
                                            }.start()
                                        } else {
                                            LogUtils.json("创建文件夹失败")
                                            toastShort("创建文件夹失败")
                                        }
                                        dialog?.dismiss()
                                    }
                                    val ll2: LinearLayout = v.findViewById(R.id.ll2)
                                    ll2.setOnClickListener { v ->
                                        //移动
                                        targetFileName = itemData.first;
                                        oldRootPathFileName = filePath
                                        LogUtils.json(targetFileName)
                                        LogUtils.json(oldRootPathFileName)
                                        pendingOperation = 2
                                        dialog?.dismiss()
                                    }
                                }
                            })
                            return@setOnClickListener
                        }else{
                            // Documents, audio, HTML, JSON and unrecognised files are handed to
                            // another app. file2Uri turns the file into a content Uri, the MIME
                            // type comes from Tika, and read permission on the Uri is granted to
                            // the receiver.
                            val file = File(filePath)
                            val fileUri: Uri = UriUtils.file2Uri(file)
                            val openFileIntent =
                                Intent(Intent.ACTION_VIEW).setDataAndType(fileUri, mTika.detect(file))
                                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            // resolveActivity returns null when no installed app accepts this
                            // type, and a tip is shown instead of starting the activity.
                            if (openFileIntent.resolveActivity(packageManager) != null) {
                                startActivity(openFileIntent)
                            } else {
                                PopTip.show("未找到打开此文件的方式").iconError()
                            }
                            return@setOnClickListener
                        }
                    }
                }
                // The row's settings button offers rename, zip and move for folders, and only
                // rename for everything else.
                setting.setOnClickListener { view ->
                    if (checkFile(filePath)) {
                        BottomDialog.show(itemData.first, object : OnBindView<BottomDialog>(R.layout.bottom_dialog_file_zip) {
                            override fun onBind(dialog: BottomDialog?, v: View) {
                                val llName: LinearLayout = v.findViewById(R.id.llName);
                                llName.setOnClickListener { v2 ->
                                    dialog?.dismiss()
                                    InputDialog("重命名", "输入新的命名", "确定", "取消").apply {
                                        setCancelable(false)
                                        setOkButton { baseDialog, v, inputStr ->
                                            LogUtils.json(inputStr)
                                            // The full path is passed on; refreshName keeps the
                                            // parent folder and applies the new name there.
                                            refreshName(filePath, inputStr)
                                            return@setOkButton (false)
                                        }
                                        show()
                                    }
                                }
                                val zipll1: LinearLayout = v.findViewById(R.id.zipll1)
                                zipll1.setOnClickListener { v ->
                                    var pathFileName = "$rootFileName/${itemData.first}.zip"
                                    var count = 0
                                    while (FileUtils.isFileExists(pathFileName)) {
                                        LogUtils.json("文件存在")
                                        count++
                                        pathFileName = "$rootFileName/${itemData.first}(${count}).zip"
                                    }
                                    showLoadingDialog("压缩中，请稍后...")
                                    Thread {
                                        // FileHelper.zipFile reports success as a Boolean and runs
                                        // on this worker thread, keeping compression off the main
                                        // thread.
                                        val zipped = FileHelper.zipFile(filePath, pathFileName)
                                        if (zipped) {
                                            LogUtils.json("压缩成功");
                                            toastShort("压缩成功")
                                            // post hops back to the main thread to close the
                                            // dialog and re-list the folder so the new zip
                                            // appears; the failure path does not re-list.
                                            post() {
                                                hideLoadingDialog()
                                                refreshFileAndData(rootFileName)
                                            }
                                        } else {
                                            LogUtils.json("压缩失败")
                                            hideLoadingDialog()
                                            toastShort("压缩失败")
                                        }
                                    }.start()
                                    dialog?.dismiss()
                                }
                                val zipll2: LinearLayout = v.findViewById(R.id.zipll2)
                                zipll2.setOnClickListener { v ->
                                    pendingOperation = 1
                                    oldRootPathFileName = filePath
                                    targetFileName = itemData.first;
                                    dialog?.dismiss()
                                }
                            }
                        })
                    } else {
                        // Any entry that checkFile does not report as a folder, including an entry
                        // that no longer exists, gets a sheet with rename only.
                        BottomDialog.show("重命名", object : OnBindView<BottomDialog>(R.layout.bottom_dialog_rename) {
                            override fun onBind(dialog: BottomDialog?, v: View) {
                                val namell1: LinearLayout = v.findViewById(R.id.namell1);
                                namell1.setOnClickListener { v2 ->
                                    dialog?.dismiss()
                                    InputDialog("重命名", "输入新的命名", "确定", "取消").apply {
                                        setCancelable(false)
                                        setOkButton { baseDialog, v, inputStr ->
                                            LogUtils.json(inputStr)
                                            refreshName(filePath, inputStr)
                                            return@setOkButton (false)
                                        }
                                        show()
                                    }
                                }
                            }
                        })
                    }
                }
            }
        }
        // The concrete adapter inflates rows without attaching them to the parent, which
        // RecyclerView requires. It forwards each bind to the config with the adapter's selected
        // position.
        val rvAdapter = object : BaseRvAdapter<Pair<String, String>, ItemHomeRvBinding>() {
            override fun getViewBinding(viewType: Int, from: LayoutInflater, parent: ViewGroup): ItemHomeRvBinding {
                return ItemHomeRvBinding.inflate(LayoutInflater.from(context), parent, false)
            }

            override fun bindView(binding: ItemHomeRvBinding, entity: Pair<String, String>, position: Int) {
                config.bindView.invoke(binding, entity, position, sSelectPosition)
            }
        }
        rv.adapter = rvAdapter
        // The list starts empty. Real rows arrive with the first getFiles call that follows this
        // lazy initialisation.
        rvAdapter.refreshData(initialList)
        // Fall back to a linear layout unless the configured layout manager applies
        rvAdapter.obDataList.observe(this) { hasRows ->
            rv.layoutManager = if (hasRows == false) {
                LinearLayoutManager(rv.context)
            } else {
                config.layoutManager ?: LinearLayoutManager(rv.context)
            }
        }
        rvAdapter
    }


    /**
     * A plain BaseViewModel is used; all listing state lives in this activity's fields.
     */
    override fun createViewModel(): BaseViewModel {
        return BaseViewModel()
    }

    override fun createViewBinding(): ActivityFileListBinding {
        return ActivityFileListBinding.inflate(layoutInflater)
    }

    /**
     * oldName is a full path, and FileUtils.rename takes only the new file name. A file's old
     * extension, taken from its own name, is kept: renaming /x/a.txt to "b" gives b.txt. A folder
     * keeps none. Blank input is rejected before anything is touched.
     */
    fun refreshName(oldName: String, newName: String) {
        var name = "";
        val oldFileName = File(oldName).name
        if (newName.trim().isNotEmpty()) {
            // The old extension is taken from the last dot. Example: renaming x.tar.gz to y gives
            // y.gz, and a hidden .nomedia file renamed to y becomes y.nomedia.
            if(File(oldName).isFile && oldFileName.contains(".")){
                name = newName + oldFileName.substring(oldFileName.lastIndexOf("."))
            }else{
                name = newName
            }
            // The rename happens inside the same parent folder. On success the current folder is
            // re-listed, so the row shows its new name and type.
            if (FileUtils.rename(File(oldName), name)) {
                toastShort("重命名成功")
                refreshFileAndData(rootFileName)
            } else {
                toastShort("重命名失败")
            }
        } else {
            toastShort("请输入新的命名")
        }
    }


    override fun initView() {
        // When TYPE is missing, finish is requested but the method carries on. The when below has
        // no null branch, so nothing is listed.
        val type = getString("TYPE")
        if (type == null) finish()
        binding.back.setOnClickListener { finish() }
        // Each label selects a title and a rootPathList index. Any other value leaves the list
        // empty and the title unchanged.
        when (type) {
            "文件" -> {
                binding.title.text = "手机文档"
                setData(4)
            }

            "下载" -> {
                binding.title.text = "手机下载"
                setData(0)
            }

            "视频" -> {
                binding.title.text = "手机视频"
                setData(1)
            }

            "图片" -> {
                binding.title.text = "手机图片"
                setData(2)
            }

            "音频" -> {
                binding.title.text = "手机音频"
                setData(3)
            }
        }
    }

    /**
     * Asks the system media scanner to rescan the path, then re-lists it. Callers pass
     * rootFileName so the user stays in the folder being shown.
     */
    fun refreshFileAndData(file: String) {
        LogUtils.json(file)
        FileUtils.notifySystemToScan(file)
        getFiles(File(file))
    }

    /**
     * Only the adapter row is removed; fileList and the disk are not re-read.
     */
    private fun removeRow(position: Int) {
        adapter.removeItem(position)
    }

    /**
     * Without the all-files access permission nothing is listed, the RecyclerView is not shown,
     * and rootFileName stays unset.
     */
    private fun setData(index: Int) {
        if (XXPermissions.isGranted(
                this,
                "android.permission.MANAGE_EXTERNAL_STORAGE"
            )
        ) {
            binding.rv.show()
            rootFileName = rootPathList[index]
            fileNameList.clear()
            getFiles(File(rootFileName))
        }
    }

    /**
     * Entries whose names start with a dot are skipped, and with the default query every other
     * name is kept. Rows follow the order returned by listFiles, with no sorting.
     */
    private fun getFiles(directory: File, query: String = "") {
        fileList.clear()
        // rootFileName is updated before the directory check, so even a non-directory argument
        // becomes the current path and yields an empty list.
        rootFileName = directory.toString()
        if (directory.isDirectory) {
            // listFiles() returns null for a directory that cannot be read; it shows as empty.
            directory.listFiles()?.forEach { file ->
                val fileName = file.name
                if (fileName.indexOf(".") != 0) {
                    if (fileName.contains(query)) {
                        // FileTime.toString gives an ISO-8601 instant ending in Z, which
                        // formatTimestamp parses as a zoned date-time.
                        val creationTime: String =
                            Files.readAttributes(Paths.get(file.path), BasicFileAttributes::class.java)
                                .creationTime()
                                .toString()
                        fileList.add(Pair(file.name, formatTimestamp(creationTime)))
                    }
                }
            }
        }
        // Passes the shared fileList instance, which this method clears and refills on every call.
        adapter.refreshData(fileList)
    }

    /**
     * 检查目录的读写和可执行权限
     *
     * @param directory 要检查的目录
     * @return 如果目录可读、可写和可执行则返回 true，否则返回 false；目录不存在则返回 null
     */
    private fun checkFileCanReadCanWriteCanExecute(directory: File): Boolean? {
        if (!directory.exists()) {
            LogUtils.json("File does not exist.")
            return null
        }
        val isReadable = directory.canRead()
        val isWritable = directory.canWrite()
        val isExecutable = directory.canExecute()
        LogUtils.json("Readable: $isReadable")
        LogUtils.json("Writable: $isWritable")
        LogUtils.json("Executable: $isExecutable")
        // All three must hold. For a directory, execute means it can be entered, so a read-only
        // folder returns false and can neither be opened nor deleted from this screen.
        return isReadable && isWritable && isExecutable
    }

    /**
     * The zone of the parsed value is kept, so a UTC input prints as UTC time in the yyyy/MM/dd
     * HH:mm:ss pattern rather than local time.
     */
    private fun formatTimestamp(timestamp: String): String {
        val formatter = DateTimeFormatter.ISO_ZONED_DATE_TIME
        val zonedDateTime = ZonedDateTime.parse(timestamp, formatter)
        val outputFormatter = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss")
        return zonedDateTime.format(outputFormatter)
    }

    /**
     * 获取指定目录下所有文件和文件夹的数量，不包括以点开头的文件
     *
     * @param directory 要检查的目录
     * @return 文件和文件夹的数量
     */
    private fun getFileCountInDirectory(directory: File?): Int {
        if (directory == null || !directory.exists() || !directory.isDirectory) {
            LogUtils.json("提供的路径无效或不是一个目录")
            return 0
        }

        // listFiles returns null for an unreadable directory, and that counts as 0.
        val files = directory.listFiles() ?: return 0

        var count = 0
        for (file in files) {
            val name = file.name
            // Hidden entries are skipped the same way getFiles skips them, so the count matches
            // the rows shown on opening the folder.
            if (name.isNotEmpty() && name[0] != '.') {
                count++
            }
        }

        return count
    }


    /**
     * 检查文件路径是文件还是文件夹
     *
     * @param filePath 文件路径
     * @return 如果是文件夹则返回 true，如果是文件则返回 false，如果路径不存在则返回 false
     */
    private fun checkFile(filePath: String): Boolean {
        // The println output goes only to standard output. Anything that is neither a directory
        // nor a regular file also yields false.
        val file = File(filePath)

        if (file.exists()) {
            if (file.isDirectory) {
                println("$filePath 是一个文件夹")
                return true
            } else if (file.isFile) {
                println("$filePath 是一个文件")
            }
        } else {
            println("$filePath 不存在")
        }

        return false
    }

    /**
     * 检查文件类型
     *
     * @param filePath 文件路径
     * @return 文件类型名称，如果文件不存在则返回"文件不存在"
     */
    private fun getFileType(filePath: String): String {
        val file = File(filePath)
        if (!file.exists()) {
            return "文件不存在"
        }
        // Only the text after the last dot is checked, lowercased. Example: CLIP.MP4 becomes mp4
        // and is a video, x.tar.gz becomes gz and is an archive, and a folder named Music has the
        // empty extension and falls to 未知文件类型.
        val extension = file.extension.lowercase()

        return when {
            extension in listOf("mp4", "avi", "mkv", "mov") -> "视频文件"
            extension in listOf("mp3", "wav", "aac", "flac") -> "音频文件"
            extension in listOf("jpg", "jpeg", "png", "gif") -> "图像文件"
            extension in listOf("pdf", "docx", "txt") -> "文档文件"
            extension in listOf("zip", "rar", "7z", "tar", "gz") -> "压缩包文件"
            extension == "json" -> "JSON文件"
            extension == "html" -> "HTML文件"
            else -> "未知文件类型"
        }
    }
}
