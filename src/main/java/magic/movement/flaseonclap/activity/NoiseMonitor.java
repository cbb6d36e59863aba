package magic.movement.flaseonclap.activity;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Records from the microphone only to read its level; the audio is written to /dev/null and
 * discarded.
 */
public class NoiseMonitor {

    private MediaRecorder recorder = null;

    private double amplitude = 0;

    public void startRecording() {

        // Does nothing while a recorder is already running, so repeated calls are harmless.
        if (recorder == null) {

            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile("/dev/null");

            // start() runs only once prepare() succeeded. A failure releases the recorder, so
            // the next call tries again.
            try {
                recorder.prepare();
                recorder.start();
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
                recorder.release();
                recorder = null;
            }
            amplitude = 0;

        }
    }

    public void stopRecording() {

        if (recorder != null) {
            // stop() throws when no audio was captured yet; the recorder is released anyway.
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }
    }

    public double getAmplitude() {
        if (recorder != null) {
            // getMaxAmplitude returns the peak since the previous call, 0 to 32767, so the result
            // is about 0 to 12.1.
            return (recorder.getMaxAmplitude() / 2700.0);
        } else {
            return 0;
        }

    }
}
