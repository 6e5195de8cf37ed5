package com.jalvotra.financessdk.utils;

import unnamed.BitmapCache;

/**
 * A worker thread that decodes files taken from the pipe and waits on the pipe when it is empty.
 */
final class Decoder extends Thread {

    public interface DecodePipe {
        FileStorage poll();

        void complete(FileStorage fileStorage);
    }

    private boolean stopped = false;
    private DecodePipe pipe;

    Decoder(DecodePipe pipe) {
        this.pipe = pipe;
    }

    @Override
    public void run() {
        while (true) {
            FileStorage fs;

            // Takes a task and, with none, sleeps on the pipe's monitor until something notifies
            // the pipe, both under that monitor so no notify is lost between them.
            synchronized (pipe) {
                fs = stopped ? null : pipe.poll();

                if (fs == null) {
                    try {
                        pipe.wait();
                    } catch (InterruptedException e) {
                        // An interrupt is logged and the loop goes on; it does not end the thread.
                        e.printStackTrace();
                    }
                }
            }

            if (fs != null) {
                // The bitmap is set before complete and notifyListeners, so both see it.
                fs.setBitmap(BitmapCache.getInstance().get(fs.getPath(), true));

                pipe.complete(fs);

                fs.notifyListeners();

                continue;
            }

            if (stopped) {
                return;
            }
        }

    }
}
