/*
 * Maps each download URL to fixed files under one cache directory: an in-progress file, a finished
 * file and a saved task-info file. All three are named by the MD5 hash of the URL, so one URL
 * always lands on the same names across restarts. The directories are created when the class loads
 * and again on demand. loadTaskInfos parses every saved info file so interrupted downloads can be
 * restored.
 */
package com.lanrovan.android.thunder.task;

import com.google.gson.Gson;
import com.lanrovan.android.configsdk.ScheduleConfigSDK;
import com.lanrovan.lib.common.utils.FileUtil;
import com.lanrovan.lib.common.utils.MD5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadFilePath {
    /**
     * Resolved once at class load; every path below is built from it.
     */
    private static final String baseDir = ScheduleConfigSDK.getCachePath("com.lanrovan.thunder");
    public static final String downloadingDir = baseDir + File.separator + "downloading";
    private static final String taskInfoDir = baseDir + File.separator + "thunder-downloading-info";
    static {
        ensureDirectories();
    }


    /**
     * Creates only missing directories, parents included; once they exist, calling it again does
     * nothing.
     */
    public static void ensureDirectories(){
        File downloadingDirFile = new File(downloadingDir);

        if(!downloadingDirFile.exists()){
            downloadingDirFile.mkdirs();
        }

        File taskInfoDirFile = new File(taskInfoDir);

        if(!taskInfoDirFile.exists()){
            taskInfoDirFile.mkdirs();
        }
    }

    public static DownloadTaskInfo[] loadTaskInfos(){
        File file = new File(taskInfoDir);
        DownloadTaskInfo[] infos;
        if(!file.exists()){
            infos = new DownloadTaskInfo[]{};
        }else{
            // Only names ending in .td are read, matching what getTaskInfoFilePath produces.
            File[] infoFiles = file.listFiles((dir, name) -> name.endsWith(".td"));
            List<DownloadTaskInfo> list = new ArrayList<>(infoFiles.length);

            for(File f : infoFiles){
                DownloadTaskInfo taskInfo;
                String content = FileUtil.readFile(f.getAbsolutePath());
                // Each file holds one task info as JSON.
                taskInfo = new Gson().fromJson(content,DownloadTaskInfo.class);
                list.add(taskInfo);
            }
            infos = list.toArray(new DownloadTaskInfo[]{});
        }

        return infos;
    }

    public static String getTempFilePath(String url){
        return downloadingDir + File.separator + MD5Util.md5(url) + ".tmp";
    }

    /**
     * Same hash as the temporary file without the .tmp suffix, so a finished download is renamed
     * within the downloading directory.
     */
    public static String getDownloadedFilePath(String url){
        return downloadingDir + File.separator + MD5Util.md5(url);
    }

    public static String getTaskInfoFilePath(String url){
        return taskInfoDir + File.separator + MD5Util.md5(url) + ".td";
    }
}
