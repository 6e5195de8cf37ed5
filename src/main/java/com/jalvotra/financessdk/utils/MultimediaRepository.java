/*
 * Holds a lazily created singleton that owns a queue of FileStorage items waiting to be decoded, a
 * path-keyed map of attachments, and a Decoder started in the constructor. The Decoder pulls work
 * through the pipe. poll takes the head of the queue, and complete drops the finished item's path
 * from the map. Both steps lock storageMap, which guards the queue as well as the map.
 */
package com.jalvotra.financessdk.utils;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 存储和图片解码
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class MultimediaRepository {

    private static MultimediaRepository instance = null;

    /**
     * 附件表，同时用作解码队列的锁
     */
    private HashMap<String, FileStorage> storageMap;

    /**
     * 解码监听
     */
    public interface DecodeListener {
        void onDecoded(Bitmap bitmap);
    }

    // This initializer runs before the constructor body, so the pipe exists when it is handed to
    // the Decoder.
    private Decoder.DecodePipe decodePipe = new Decoder.DecodePipe() {

        @Override
        public FileStorage poll() {
            MultimediaRepository rep = MultimediaRepository.getInstance();
            synchronized (rep.storageMap) {
                // Returns null when the queue is empty.
                if (rep.freeStorages.size() > 0) {
                    FileStorage file = rep.freeStorages.get(0);
                    rep.freeStorages.remove(0);
                    return file;
                }
            }
            return null;
        }

        @Override
        public void complete(FileStorage file) {
            if (file != null) {
                MultimediaRepository rep = MultimediaRepository.getInstance();
                synchronized (rep.storageMap) {
                    // Removes the entry by the file's path, the same key the map uses.
                    rep.storageMap.remove(file.getPath());
                }
            }
        }
    };

    /**
     * 待解码的附件队列
     */
    private LinkedList<FileStorage> freeStorages;

    private final Decoder decoder;

    private MultimediaRepository() {
        freeStorages = new LinkedList<FileStorage>();
        storageMap = new HashMap<String, FileStorage>();
        // The Decoder is created and started only after both collections exist.
        decoder = new Decoder(decodePipe);
        decoder.start();
    }

    // Synchronized, so concurrent first calls build and start only one repository.
    public static synchronized MultimediaRepository getInstance() {
        if (instance == null) {
            instance = new MultimediaRepository();
        }
        return instance;
    }
}
