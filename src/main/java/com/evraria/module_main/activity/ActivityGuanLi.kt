/*
 * Runs a file manager screen over external storage once all-files access is granted: it lists one
 * directory at a time and tracks the path walked so far in a horizontal breadcrumb. getFiles fills
 * the file list and makes the listed directory the current one in rootFileName, and every row
 * action builds its path from that field. setEnum appends crumbs, and selectSetEnum cuts them back
 * and relists. Rows can open, rename, delete, compress or extract entries. A two-step "to another
 * folder" flow stores its source in fields, and the user then browses to a directory and confirms
 * with selectFile.
 */
package com.evraria.module_main.activity

import android.content.Intent
import android.graphics.Color
import android.os.Environment
import android.view.View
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
import com.evraria.lib_base.model.bindAdapter
import com.evraria.lib_base.model.hide
import com.evraria.lib_base.model.invisible
import com.evraria.lib_base.model.show
import com.evraria.lib_base.utils.glide
import com.evraria.module_main.R
import com.evraria.module_main.databinding.ActivityGuanliBinding
import com.evraria.module_main.databinding.ItemEmunBinding
import com.evraria.module_main.databinding.ItemHomeRvBinding
import com.evraria.module_main.utils.FileHelper
import com.evraria.module_permission.requestPermission
import com.evraria.module_video.utils.JumpVideoActivityUtils
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.InputDialog
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.dialogs.PopTip
import com.kongzue.dialogx.interfaces.OnBindView
import org.apache.tika.Tika
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Paths
import java.nio.file.attribute.BasicFileAttributes
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Screen state lives in rootFileName, the breadcrumb list, the row list and the pending-operation
 * fields, all changed on the main thread by click handlers.
 */
class ActivityGuanLi : BaseViewModelActivity<ActivityGuanliBinding, BaseViewModel>() {
    override fun createViewModel(): BaseViewModel {
        return BaseViewModel()
    }

    override fun createViewBinding(): ActivityGuanliBinding {
        return ActivityGuanliBinding.inflate(layoutInflater)
    }

    /**
     * Absolute path of the directory now listed. getFiles overwrites it on every load, so it moves
     * whenever the list is reloaded, including by refreshFileAndData with another path.
     */
    lateinit var rootFileName: String
    /**
     * Used only to detect a MIME type from the file when handing it to another app through
     * ACTION_VIEW.
     */
    private val mTika = Tika()

    /**
     * Each row is a pair of an entry name (relative to rootFileName) and its formatted creation
     * time. The row rebuilds its full path as rootFileName plus "/" plus the name at bind time, so
     * it uses whatever directory is current then.
     */
    private val adapter: BaseRvAdapter<Pair<String, String>, ItemHomeRvBinding> by lazy {
        binding.rv.bindAdapter<Pair<String, String>, ItemHomeRvBinding>(mutableListOf(), {

            onBindView { binding, item, position, selectPosition ->
                binding.tvFileName.text = item.first
                binding.tvTime.text = item.second
                // Computed for every row. For files getFileCountInDirectory returns 0 and the
                // branches below hide the count, so it only shows for folders.
                binding.count.text = "${
                    getFileCountInDirectory(File("${rootFileName}/${item.first}"))
                }项"
                // A missing path gets a label that no branch below matches, so no icon is set for
                // it here.
                val fileType = getFileType("${rootFileName}/${item.first}")
                binding.tvFileType.text = fileType
                // Type comes from the extension alone. The folder check runs only in the unknown
                // branch, where a folder with no known extension gets the folder icon, a visible
                // item count and the folder label.
                when (fileType) {
                    "视频文件" -> {
                        binding.count.invisible()
                        binding.ivImage.setImageResource(R.drawable.ic_video_file)
                    }

                    "音频文件" -> {
                        binding.count.invisible()
                        binding.ivImage.setImageResource(R.drawable.ic_audio_file)
                    }

                    "图像文件" -> {
                        binding.count.invisible()
                        binding.ivImage.glide("${rootFileName}/${item.first}")
                    }

                    "文档文件" -> {
                        binding.count.invisible()
                        binding.ivImage.setImageResource(R.drawable.ic_file_file)
                    }

                    "压缩包文件" -> {
                        binding.count.invisible()
                        binding.ivImage.setImageResource(R.drawable.ic_zip_file)
                    }

                    "JSON文件" -> {
                        binding.count.invisible()
                        binding.ivImage.setImageResource(R.drawable.ic_json_file)
                    }

                    "HTML文件" -> {
                        binding.count.invisible()
                        binding.ivImage.setImageResource(R.drawable.ic_html_file)
                    }

                    "未知文件类型" -> {
                        // checkFile is true only for an existing directory, so plain files with
                        // unlisted extensions fall to the unknown-file icon.
                        if (checkFile("${rootFileName}/${item.first}")) {
                            binding.ivImage.setImageResource(R.drawable.ic_folder)
                            binding.count.show()
                            binding.tvFileType.text = "文件夹"
                        } else {
                            binding.count.invisible()
                            binding.ivImage.setImageResource(R.drawable.ic_unknown_file)
                        }
                    }
                }


                // Deletion goes through a confirmation dialog. The delete runs only if the entry
                // exists and is readable, writable and executable for this process.
                binding.root.setOnLongClickListener {
                    MessageDialog.show(
                        "删除文件夹",
                        "是否删除文件夹 ${item.first} 及其所有内容",
                        "确定",
                        "取消"
                    ).setOkButton { _, _ ->
                        val absolutePathFileName =
                            "${rootFileName}/${item.first}"
                        val file = File(absolutePathFileName)
                        // Tri-state result: null means the path is gone, false means a permission
                        // is missing, true means all three checks passed.
                        val canReadCanWriteCanExecute =
                            checkFileCanReadCanWriteCanExecute(file)
                        if (canReadCanWriteCanExecute != null) {
                            if (canReadCanWriteCanExecute) {
                                // Only the bound row is removed, once the entry is really gone;
                                // the directory is not listed again.
                                if (FileUtils.delete(absolutePathFileName)) {
                                    removeRow(position)
                                } else {
                                    toastShort("删除失败")
                                }
                            } else {
                                toastShort("没有权限删除")
                            }
                        } else {
                            toastShort("文件不存在")
                        }

                        false

                    }

                    // Returning true consumes the long press, so the row's click handler does not
                    // also fire.
                    return@setOnLongClickListener true
                }


                // Folders are entered, and files are dispatched by the type label computed during
                // binding.
                binding.root.setOnClickListener {
                    if (checkFile("${rootFileName}/${item.first}")) {
                        val absolutePathFileName = "${rootFileName}/${item.first}"
                        val file = File(absolutePathFileName)
                        val canReadCanWriteCanExecute = checkFileCanReadCanWriteCanExecute(file)
                        if (canReadCanWriteCanExecute != null) {
                            if (canReadCanWriteCanExecute) {
                                // getFiles switches rootFileName to this folder first. The crumb
                                // then records the folder's plain name, which selectSetEnum later
                                // joins back into a path.
                                getFiles(file)
                                setEnum(item.first)
                            } else {
                                toastShort("没有权限访问该目录")
                            }
                        } else {
                            toastShort("文件不存在")
                        }
                    } else {
                        // Same labels as in binding: video and image open in-app viewers, archives
                        // get a menu, and everything else goes to an external app.
                        when (fileType) {
                            "视频文件" -> {
                                val absolutePathFileName =
                                    "${rootFileName}/${item.first}"
                                JumpVideoActivityUtils.jumpUrlVideo(
                                    this@ActivityGuanLi, absolutePathFileName
                                )
                            }

                            "图像文件" -> {
                                val absolutePathFileName =
                                    "${rootFileName}/${item.first}"
                                ImagePreview
                                    .instance
                                    .setContext(this@ActivityGuanLi)
                                    .setImage(absolutePathFileName)
                                    .setShowDownButton(false)
                                    .start()
                            }

                            "音频文件", "文档文件", "JSON文件", "HTML文件" -> {
                                val file = File("${rootFileName}/${item.first}")
                                val uri = UriUtils.file2Uri(file)
                                // The MIME type is detected from the file itself, and read
                                // permission is granted on the URI so the receiving app can open
                                // it.
                                val intent = Intent(Intent.ACTION_VIEW)
                                    .setDataAndType(uri, mTika.detect(file)).addFlags(
                                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    )
                                // resolveActivity is null when no installed app handles this type,
                                // and then only a tip is shown.
                                if (intent.resolveActivity(packageManager) != null) {
                                    startActivity(intent)
                                } else {
                                    PopTip.show("未找到打开此文件的方式").iconError()
                                }
                            }

                            "压缩包文件" -> {
                                // Archive menu: extract next to the archive right away, or choose
                                // a destination folder first.
                                BottomDialog.show(
                                    item.first,
                                    object : OnBindView<BottomDialog>(R.layout.bottom_dialog) {
                                        override fun onBind(dialog: BottomDialog?, v: View) {
                                            val ll1 = v.findViewById<LinearLayout>(R.id.ll1)
                                            ll1.setOnClickListener {
                                                val filePath = "${rootFileName}/${item.first}"
                                                // The target folder is the archive path without its
                                                // extension, so "/d/a.zip" gives "/d/a". On a clash
                                                // the counter is added to that base, giving
                                                // "/d/a(1)", "/d/a(2)" and so on until a free name
                                                // is found.
                                                val dotIndex = filePath.lastIndexOf(".")
                                                val baseFileName = filePath.substring(0, dotIndex)
                                                var pathFileName = baseFileName
                                                var i = 0
                                                while (FileUtils.isFileExists(pathFileName)) {
                                                    i++
                                                    pathFileName = baseFileName
                                                    pathFileName += "($i)"
                                                }
                                                // The list is refreshed before extraction starts, so
                                                // it shows the new folder at once, while the
                                                // extracted contents appear only on a later reload.
                                                if (FileUtils.createOrExistsDir(pathFileName)) {
                                                    refreshFileAndData(rootFileName)
                                                    showLoadingDialog("解压中，请稍后...")
                                                    // Extraction runs on a plain thread so the UI is not
                                                    // blocked while ZipUtils writes the files.
                                                    // IOException is the only failure handled here.
                                                    Thread {
                                                        try {
                                                            ZipUtils.unzipFile(filePath, pathFileName)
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
                                            val ll2 = v.findViewById<LinearLayout>(R.id.ll2)
                                            // Second step comes later in selectFile: this stores
                                            // the archive name and full path, marks operation 2
                                            // and shows binding.cv.
                                            ll2.setOnClickListener {
                                                this@ActivityGuanLi.binding.cv.show()
                                                targetFileName = item.first
                                                oldRootPathFileName = "${rootFileName}/${item.first}"
                                                LogUtils.json(targetFileName)
                                                LogUtils.json(oldRootPathFileName)
                                                pendingOperation = 2
                                                dialog?.dismiss()
                                            }

                                        }
                                    })
                            }

                            else -> {
                                val file = File("${rootFileName}/${item.first}")
                                val uri = UriUtils.file2Uri(file)
                                val intent = Intent(Intent.ACTION_VIEW)
                                    .setDataAndType(uri, mTika.detect(file)).addFlags(
                                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    )
                                if (intent.resolveActivity(packageManager) != null) {
                                    startActivity(intent)
                                } else {
                                    PopTip.show("未找到打开此文件的方式").iconError()
                                }
                            }
                        }
                    }
                }

                // Folders get rename, compress-here and compress-to options, while files get only
                // rename.
                binding.setting.setOnClickListener {
                    if (checkFile("${rootFileName}/${item.first}")) {
                        BottomDialog.show(item.first, object : OnBindView<BottomDialog>(R.layout.bottom_dialog_file_zip) {
                            override fun onBind(dialog: BottomDialog?, v: View) {
                                val llName = v.findViewById<LinearLayout>(R.id.llName)
                                val zipll1 = v.findViewById<LinearLayout>(R.id.zipll1)
                                val zipll2 = v.findViewById<LinearLayout>(R.id.zipll2)
                                llName.setOnClickListener {
                                    dialog?.dismiss()
                                    InputDialog("重命名", "输入新的命名", "确定", "取消")
                                        .setCancelable(false)
                                        .setOkButton { baseDialog, v, inputText ->
                                            LogUtils.json(inputText)
                                            // refreshName keeps a file's extension and reloads
                                            // rootFileName on success.
                                            refreshName(
                                                "${rootFileName}/${item.first}", inputText
                                            )

                                            false
                                        }.show()
                                }
                                // Zip name is the folder path plus ".zip". On a clash the counter
                                // goes before the extension: "/d/x.zip" is followed by
                                // "/d/x(1).zip", "/d/x(2).zip".
                                zipll1.setOnClickListener {
                                    val folderPath="${rootFileName}/${item.first}"
                                    var zipFileName = "${rootFileName}/${item.first}"
                                    zipFileName += ".zip"
                                    var n = 0
                                    while (FileUtils.isFileExists(zipFileName)) {
                                        LogUtils.json("文件存在")
                                        n += 1
                                        zipFileName = folderPath
                                        zipFileName += "($n)"
                                        zipFileName += ".zip"
                                    }
                                    showLoadingDialog("压缩中，请稍后...")
                                    // Compression runs on a background thread; the outcome is the
                                    // Boolean returned by FileHelper.zipFile.
                                    Thread {
                                        val zipped = FileHelper.zipFile(
                                            "${rootFileName}/${item.first}", zipFileName
                                        )
                                        if (zipped) {
                                            LogUtils.json("压缩成功")
                                            toastShort("压缩成功")
                                            // On success, hiding the loading dialog and the reload
                                            // go through post, so the new archive shows up in the
                                            // current list.
                                            this@ActivityGuanLi.post {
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
                                // Operation 1, compress to a chosen folder: the folder's name and
                                // full path are stored here and used when selectFile is clicked.
                                zipll2.setOnClickListener {
                                    this@ActivityGuanLi.binding.cv.show()
                                    pendingOperation = 1
                                    oldRootPathFileName = "${rootFileName}/${item.first}"
                                    targetFileName = item.first

                                    dialog?.dismiss()
                                }
                            }
                        })
                    } else {
                        // Files get only a rename entry, which reuses the same refreshName path as
                        // folders.
                        BottomDialog.show("重命名", object : OnBindView<BottomDialog>(R.layout.bottom_dialog_rename) {
                            override fun onBind(dialog: BottomDialog?, v: View) {
                                val namell1 = v.findViewById<LinearLayout>(R.id.namell1)
                                namell1.setOnClickListener {
                                    dialog?.dismiss()
                                    InputDialog("重命名", "输入新的命名", "确定", "取消")
                                        .setCancelable(false)
                                        .setOkButton { baseDialog, v, inputText ->
                                            LogUtils.json(inputText)
                                            refreshName(
                                                "${rootFileName}/${item.first}", inputText
                                            )

                                            false
                                        }.show()
                                }
                            }
                        })
                    }
                }
            }
        })
    }
    /**
     * Breadcrumb entries: the first is an absolute root path from rootPathList, and each later one
     * is a single folder name. Joined with "/" they rebuild the listed directory's path.
     */
    private var fileNameList = mutableListOf<String>()

    /**
     * Logs each permission flag before answering, and gives null for a missing path rather than
     * false.
     */
    private fun checkFileCanReadCanWriteCanExecute(file: File): Boolean? {
        if (file.exists()) {
            val readable = file.canRead()
            val writable = file.canWrite()
            val executable = file.canExecute()

            LogUtils.json("Readable: $readable")
            LogUtils.json("Writable: $writable")
            LogUtils.json("Executable: $executable")
            // True only when all three permissions hold. A folder that can be read but not written
            // still counts as denied for both entering and deleting.
            return readable && writable && executable
        } else {
            LogUtils.json("File does not exist.")
            return null
        }
    }

    /**
     * A file's extension, from the last "." in its own name, is appended to the new name, so
     * "/a/b.txt" renamed to "c" becomes "c.txt". A folder, or a name with no dot, gets no suffix.
     */
    private fun refreshName(oldName: String, newName: String) {
        val oldFileName = File(oldName).name
        val dotIndex: Int = oldFileName.lastIndexOf(".")

        // isFile rules out folders, so a folder named "a.b" keeps no ".b" suffix after a rename.
        val suffix = if (File(oldName).isFile && oldFileName.contains(".")) {
            oldFileName.substring(dotIndex)
        } else {
            ""
        }
        // Trimming is used only to reject blank input. The name passed to rename keeps any
        // surrounding spaces the user typed.
        if (newName.trim().length > 0) {
            val fileName = "$newName$suffix"
            val renamed = FileUtils.rename(File(oldName), fileName)
            if (renamed) {
                toastShort("重命名成功")
                refreshFileAndData(rootFileName)
            } else {
                toastShort("重命名失败")
            }

        } else {
            toastShort("请输入新的命名")
        }
    }

    /**
     * Full path of the source folder or archive saved by the compress-to or extract-to option,
     * read later in selectFile.
     */
    private var oldRootPathFileName = ""
    override fun initView() {
        // Index 0 is the external storage root. setData either lists it or shows the permission
        // layout.
        setData(0)

        // The five category buttons open ActivityFileList with a TYPE extra naming the category.
        // Listing is left to that screen.
        binding.video.setOnClickListener {
            startActivity(
                Intent(
                    this, ActivityFileList::class.java
                ).putExtra("TYPE", "视频")
            )
        }

        binding.audio.setOnClickListener {
            startActivity(
                Intent(
                    this, ActivityFileList::class.java
                ).putExtra("TYPE", "音频")
            )
        }

        binding.picture.setOnClickListener {
            startActivity(
                Intent(
                    this, ActivityFileList::class.java
                ).putExtra("TYPE", "图片")
            )
        }

        binding.file.setOnClickListener {
            startActivity(
                Intent(
                    this, ActivityFileList::class.java
                ).putExtra("TYPE", "文件")
            )
        }

        binding.download.setOnClickListener {
            startActivity(
                Intent(
                    this, ActivityFileList::class.java
                ).putExtra("TYPE", "下载")
            )
        }

        // Hiding cv drops out of the destination choice. pendingOperation and the stored paths
        // stay as they were.
        binding.qx.setOnClickListener {
            binding.cv.hide()
        }


        // Once the callback passed to requestPermission runs, the lists and the add button are
        // shown and the storage root is listed as in setData.
        binding.bt.setOnClickListener {
            requestPermission(mutableListOf("android.permission.MANAGE_EXTERNAL_STORAGE" to "")) {
                binding.rv.show()
                binding.ll.hide()
                binding.add.show()
                binding.rvEnum.show()
                // This path appends to fileNameList without clearing it, unlike setData.
                rootFileName = rootPathList[0]
                setEnum(rootFileName)
                val directory = File(rootFileName)
                getFiles(directory)
            }
        }

        // Creates a file or a folder named by the user inside the directory now listed.
        binding.add.setOnClickListener {
            BottomDialog.show("创建", object : OnBindView<BottomDialog>(R.layout.bottom_dialog_file) {
                override fun onBind(dialog: BottomDialog?, v: View) {
                    val createll1 = v.findViewById<LinearLayout>(R.id.createll1)
                    val createll2 = v.findViewById<LinearLayout>(R.id.createll2)

                    createll1.setOnClickListener {
                        dialog?.dismiss()
                        InputDialog("创建文件", "输入命名", "确定", "取消")
                            .setCancelable(false)
                            .setOkButton { baseDialog, v, inputText ->
                                LogUtils.json(
                                    inputText
                                )
                                // The name is joined to rootFileName as typed, so input containing
                                // "/" names a path below the current directory.
                                if (FileUtils.createOrExistsFile(
                                        "${rootFileName}/${inputText}"
                                    )
                                ) {
                                    toastShort("创建成功")
                                } else {
                                    toastShort("创建失败")
                                }
                                // Reloads whatever the outcome, so the list matches the disk after
                                // either message.
                                refreshFileAndData(rootFileName)
                                false
                            }.show()
                    }


                    createll2.setOnClickListener {
                        dialog?.dismiss()
                        InputDialog("创建文件夹", "输入命名", "确定", "取消")
                            .setCancelable(false)
                            .setOkButton { baseDialog, v, inputText ->
                                LogUtils.json(
                                    inputText
                                )
                                if (FileUtils.createOrExistsDir(
                                        "$rootFileName/${
                                            inputText
                                        }"
                                    )
                                ) {
                                    toastShort("创建成功")
                                } else {
                                    toastShort("创建失败")
                                }
                                refreshFileAndData(rootFileName)
                                false
                            }.show()
                    }
                }
            })


        }

        // Confirms the destination panel; the currently listed directory becomes the target for
        // the pending operation.
        binding.selectFile.setOnClickListener {
            binding.cv.hide()
            targetRootPathFileName = rootFileName
            // Operation 1 zips the stored folder into the directory now listed. For a stored name
            // "p" in "/t" the archive is "/t/p.zip", or "/t/p(1).zip" and so on when taken.
            if (pendingOperation == 1) {
                val baseFileName = "${rootFileName}/${targetFileName}"
                var zipFileName = baseFileName
                zipFileName += ".zip"
                LogUtils.json(baseFileName)
                var n = 0
                while (FileUtils.isFileExists(zipFileName)) {
                    LogUtils.json("文件存在")
                    n += 1
                    zipFileName = baseFileName;
                    zipFileName += "($n)"
                    zipFileName += ".zip"
                }
                LogUtils.json(zipFileName);
                // Runs on the main thread, unlike the compress-here path, which uses a background
                // thread.
                val zipped = FileHelper.zipFile(oldRootPathFileName, zipFileName)
                if (zipped) {
                    LogUtils.json("压缩成功")
                    toastShort("压缩成功")
                } else {
                    LogUtils.json("压缩失败")
                    toastShort("压缩失败")
                }
                // targetRootPathFileName was just set to the current directory, so this reload
                // shows the new archive in place.
                refreshFileAndData(targetRootPathFileName)
            } else if (pendingOperation == 2) {
                LogUtils.json(rootFileName)
                val filePath = "${targetRootPathFileName}/${targetFileName}"
                // The first candidate drops the extension: "/t/b.zip" gives "/t/b". On a clash,
                // the full name is the base, so the next candidates are "/t/b.zip(1)",
                // "/t/b.zip(2)" and so on.
                val dotIndex = filePath.lastIndexOf(".")
                var pathFileName = filePath.substring(0, dotIndex)
                var n = 0
                while (FileUtils.isFileExists(pathFileName)) {
                    n += 1
                    pathFileName = filePath;
                    pathFileName += "($n)"
                }
                // Extraction here is synchronous, and only IOException is caught.
                if (FileUtils.createOrExistsDir(pathFileName)) {
                    refreshFileAndData(rootFileName)
                    try {
                        ZipUtils.unzipFile(oldRootPathFileName, pathFileName)
                        toastShort("解压成功")
                    } catch (e: IOException) {
                        e.printStackTrace()
                        toastShort("解压失败")
                    }
                } else {
                    toastShort("创建文件夹失败")
                }
            }
        }

    }

    /**
     * Name only, without a directory, of the entry chosen for compress-to or extract-to.
     * selectFile joins it to the chosen directory.
     */
    private var targetFileName = ""
    private var targetRootPathFileName = ""
    /**
     * Set to 1 by compress-to and 2 by extract-to. selectFile acts on these two values and does
     * nothing for others.
     */
    var pendingOperation = 0
    /**
     * Asks the media scanner to rescan the path, then lists it. Because getFiles sets
     * rootFileName, the given path becomes the current directory.
     */
    fun refreshFileAndData(rootFileName: String) {
        LogUtils.json(rootFileName)
        FileUtils.notifySystemToScan(rootFileName)
        val directory = File(rootFileName)
        getFiles(directory)
    }

    private fun removeRow(position: Int) {
        adapter.removeItem(position)
    }


    /**
     * Order matters: setData indexes into this list, and adapterEnum maps its five paths to fixed
     * crumb labels by position.
     */
    private val rootPathList: List<String> = mutableListOf(
        Environment.getExternalStorageDirectory().absoluteFile.toString(),
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath,
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath,
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath,
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).absolutePath
    )

    /**
     * Lists root number index only when all-files access is granted; otherwise it shows the
     * permission prompt layout instead of the lists. The breadcrumb is cleared so the root becomes
     * its first entry.
     */
    private fun setData(index: Int) {
        // Check only, with no request. The request is made from the bt click handler.
        if (XXPermissions.isGranted(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            binding.rv.show()
            binding.rvEnum.show()
            rootFileName = rootPathList[index]
            // Clearing first makes the root the sole crumb, so later crumb joins start from an
            // absolute path.
            fileNameList.clear()
            binding.ll.hide()
            setEnum(rootFileName)
            val directory = File(rootFileName)
            getFiles(directory)
        } else {
            binding.rv.hide()
            binding.rvEnum.hide()
            binding.ll.show()
        }
    }

    /**
     * Hidden entries, those whose name starts with ".", are skipped, and only names containing
     * query are kept. The default empty query keeps all of them, since every string contains "".
     */
    private fun getFiles(directory: File?, query: String = "") {
        fileList.clear()
        // Done before the directory check, so a null or non-directory argument still changes
        // rootFileName and leaves the list empty.
        rootFileName = directory.toString()
        if (directory != null && directory.isDirectory) {
            // listFiles() gives null for a folder that the system won't list; it shows as empty.
            val files = directory.listFiles() ?: emptyArray()
            for (file in files) {
                // indexOf(".") != 0 means the name does not begin with a dot. A dot anywhere else
                // is allowed.
                if (file.name.indexOf(".") != 0 && file.name.contains(query)) {
                    val path = file.path
                    val readAttributes = Files.readAttributes(
                        Paths.get(path), BasicFileAttributes::class.java
                    )
                    // FileTime's text form is an ISO-8601 instant in UTC, which formatTimestamp
                    // parses back.
                    val creationTime = readAttributes.creationTime().toString()
                    val pair = file.name to formatTimestamp(creationTime)
                    fileList.add(pair)
                }
            }
        }

        adapter.refreshData(fileList)
    }

    /**
     * One list object is reused: it is cleared and refilled on every getFiles call before being
     * passed to the adapter.
     */
    private val fileList = mutableListOf<Pair<String, String>>()
    /**
     * Counts entries that do not start with ".", matching what getFiles would list for that
     * folder. A missing path, a non-directory or an unlistable folder gives 0.
     */
    private fun getFileCountInDirectory(directory: File?): Int {
        if (directory == null || !directory.exists() || !directory.isDirectory) {
            LogUtils.json("提供的路径无效或不是一个目录")
            return 0
        }

        val files = directory.listFiles() ?: return 0
        var count = 0

        for (file in files) {
            if (file.name.isNotEmpty() && file.name[0] != '.') {
                count++
            }
        }

        return count
    }

    /**
     * Reformats an ISO zoned timestamp into "yyyy/MM/dd HH:mm:ss", keeping the zone of the input.
     * For FileTime text that is UTC, not the device zone.
     */
    private fun formatTimestamp(timestamp: String): String {
        // 将时间戳字符串解析为 ZonedDateTime 对象

        val formatter = DateTimeFormatter.ISO_ZONED_DATE_TIME

        // 使用 parse 方法将字符串解析为 ZonedDateTime 对象
        val zonedDateTime = ZonedDateTime.parse(timestamp, formatter)


        // Only the pattern changes. A "...T08:05:09Z" input is rendered with the time "08:05:09",
        // with no shift to local time.
        val formattedTimestamp = zonedDateTime.format(
            DateTimeFormatter.ofPattern(
                "yyyy/MM/dd HH:mm:ss"
            )
        )
        return formattedTimestamp
    }

    /**
     * Horizontal breadcrumb. Each crumb is a string from fileNameList, and tapping one goes back
     * to that level.
     */
    private val adapterEnum: BaseRvAdapter<String, ItemEmunBinding> by lazy {

        binding.rvEnum.bindAdapter<String, ItemEmunBinding>(mutableListOf(), {

            onBindView { binding, item, position, selectPosition ->
                when (item) {
                    // Known roots match by full path and get fixed labels. Any other entry is
                    // shown as "> " followed by the folder name.
                    rootPathList[0] -> {
                        binding.tvName.text = "内存目录   "
                    }

                    rootPathList[1] -> {
                        binding.tvName.text = "下载目录   "
                    }

                    rootPathList[2] -> {
                        binding.tvName.text = "DCIM   "
                    }

                    rootPathList[3] -> {
                        binding.tvName.text = "图片   "
                    }

                    rootPathList[4] -> {
                        binding.tvName.text = "音乐   "
                    }

                    else -> {
                        binding.tvName.text = ">   $item   "
                    }

                }

                // The last crumb, which is the directory now listed, is drawn black and all
                // earlier ones gray.
                if (fileNameList.size - 1 == position) {
                    binding.tvName.setTextColor(Color.BLACK)
                } else {
                    binding.tvName.setTextColor(Color.GRAY)
                }

                binding.root.setOnClickListener {
                    selectSetEnum(item)
                }
            }

            layoutManager = LinearLayoutManager(this@ActivityGuanLi, LinearLayoutManager.HORIZONTAL, false)
        })
    }

    /**
     * Appends one crumb and scrolls to it. post defers the scroll until the RecyclerView has taken
     * the new data.
     */
    private fun setEnum(name: String) {
        if (name.isNotEmpty()) {
            fileNameList.add(name)
            adapterEnum.refreshData(fileNameList)
            binding.rvEnum.post {
                binding.rvEnum.scrollToPosition(fileNameList.size - 1)
            }
        } else {
            LogUtils.json("提供的名称无效")
        }
    }

    /**
     * Cuts the breadcrumb back to the tapped crumb and lists the path rebuilt from what remains.
     */
    private fun selectSetEnum(name: String) {
        val index = fileNameList.indexOf(name)
        // indexOf finds the first entry equal to the name. For ["/r", "A", "B"] a tap on "A" keeps
        // ["/r", "A"].
        fileNameList = fileNameList.subList(0, index + 1)
        var path = ""
        // Each entry gets a trailing "/", so ["/r", "A"] gives "/r/A/" before it is wrapped in a
        // File.
        for (entry in fileNameList) {
            path += "$entry/"
        }
        val directory = File(path)
        getFiles(directory)
        adapterEnum.refreshData(fileNameList)
    }

    /**
     * True only for an existing directory. Missing paths and regular files both give false.
     */
    private fun checkFile(filePath: String): Boolean {
        val file = File(filePath)
        if (file.exists()) {
            if (file.isDirectory) {
                println("$filePath 是一个文件夹")
                return true
            } else if (file.isFile) {
                println("$filePath 是一个文件")
                return false
            }
        } else {
            println("$filePath 不存在")
            return false
        }
        return false
    }

    /**
     * Matches on the lowercased text after the last dot, so "A.MP4" and "a.mp4" get the same
     * label. A name with no dot has an empty extension and is unknown.
     */
    private fun getFileType(filePath: String): String {
        val file = File(filePath)
        if (!file.exists()) {
            return "文件不存在"
        }

        val extension = file.extension

        // Each label here must match a branch string in the row binding and click handlers, which
        // compare the exact text.
        return when (extension.lowercase(Locale.ROOT)) {
            "mp4", "avi", "mkv", "mov" -> "视频文件"
            "mp3", "wav", "aac", "flac" -> "音频文件"
            "jpg", "jpeg", "png", "gif" -> "图像文件"
            "pdf", "docx", "txt" -> "文档文件"
            "zip", "rar", "7z", "tar", "gz" -> "压缩包文件"
            "json" -> "JSON文件"
            "html" -> "HTML文件"
            else -> "未知文件类型"
        }
    }
}
