// Replacement for the ringdroid sound-file reader: MP3 (decoded with JLayer) and PCM WAV, as frames with gains.
package com.ringdroid.soundfile;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.DecoderException;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

public class CheapSoundFile {
    public interface ProgressListener {
        // Returns false to stop reading.
        boolean reportProgress(double fractionComplete);
    }

    private static final int WAV_SAMPLES_PER_FRAME = 1024;

    private final File file;
    private final boolean wav;
    private int sampleRate, channels, samplesPerFrame, numFrames;
    private int[] frameGains = new int[0];
    // MP3: where each frame lies in the file. WAV: the PCM data and its format.
    private int[] frameOffsets = new int[0], frameLengths = new int[0];
    private int dataOffset, dataLength, blockAlign, bitsPerSample;

    private CheapSoundFile(File file, boolean wav) {
        this.file = file;
        this.wav = wav;
    }

    // Returns null when the file is neither MP3 nor RIFF WAV.
    public static CheapSoundFile create(String fileName, ProgressListener progressListener)
            throws FileNotFoundException, IOException {
        File f = new File(fileName);
        if (!f.isFile()) throw new FileNotFoundException(fileName);
        byte[] data = new byte[(int) f.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(f));
        try {
            in.readFully(data);
        } finally {
            in.close();
        }
        CheapSoundFile sound;
        if (data.length >= 12 && new String(data, 0, 4, "US-ASCII").equals("RIFF") && new String(data, 8, 4, "US-ASCII").equals("WAVE")) {
            sound = new CheapSoundFile(f, true);
            sound.readWav(data, progressListener);
        } else if (data.length >= 3 && (new String(data, 0, 3, "US-ASCII").equals("ID3")
                || ((data[0] & 0xFF) == 0xFF && (data[1] & 0xE0) == 0xE0))) {
            sound = new CheapSoundFile(f, false);
            sound.readMp3(data, progressListener);
        } else {
            return null;
        }
        return sound;
    }

    private void readMp3(byte[] data, ProgressListener listener) throws IOException {
        Bitstream bitstream = new Bitstream(new ByteArrayInputStream(data));
        Decoder decoder = new Decoder();
        int pos = bitstream.header_pos();
        try {
            Header header;
            while ((header = bitstream.readFrame()) != null) {
                pos = findHeader(data, pos, header.getSyncHeader());
                int length = header.framesize + 4;
                int gain = 0;
                try {
                    SampleBuffer out = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                    if (numFrames == 0) {
                        sampleRate = header.frequency();
                        channels = out.getChannelCount();
                        samplesPerFrame = out.getBufferLength() / channels;
                    }
                    short[] samples = out.getBuffer();
                    for (int i = 0; i < out.getBufferLength(); i++) {
                        gain = Math.max(gain, Math.abs((int) samples[i]));
                    }
                } catch (DecoderException e) {
                    // An undecodable frame counts as silence.
                }
                bitstream.closeFrame();
                addFrame(pos, Math.min(length, data.length - pos), Math.min(255, gain >> 7));
                pos += length;
                if (listener != null && !listener.reportProgress((double) pos / data.length)) break;
            }
            bitstream.close();
        } catch (BitstreamException e) {
            throw new IOException(e);
        }
    }

    // The decoder skips junk between frames; the header it read is found again from the expected offset.
    private static int findHeader(byte[] data, int from, int header) {
        for (int i = from; i + 3 < data.length; i++) {
            if ((((data[i] & 0xFF) << 24) | ((data[i + 1] & 0xFF) << 16) | ((data[i + 2] & 0xFF) << 8) | (data[i + 3] & 0xFF)) == header) {
                return i;
            }
        }
        return from;
    }

    private void addFrame(int offset, int length, int gain) {
        if (numFrames == frameGains.length) {
            int size = Math.max(64, numFrames * 2);
            frameGains = Arrays.copyOf(frameGains, size);
            frameOffsets = Arrays.copyOf(frameOffsets, size);
            frameLengths = Arrays.copyOf(frameLengths, size);
        }
        frameGains[numFrames] = gain;
        frameOffsets[numFrames] = offset;
        frameLengths[numFrames] = length;
        numFrames++;
    }

    private void readWav(byte[] data, ProgressListener listener) throws IOException {
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        int pos = 12;
        while (pos + 8 <= data.length && dataLength == 0) {
            String id = new String(data, pos, 4, "US-ASCII");
            int size = buffer.getInt(pos + 4);
            if (id.equals("fmt ")) {
                if (buffer.getShort(pos + 8) != 1) throw new IOException("Not PCM WAV: " + file);
                channels = buffer.getShort(pos + 10);
                sampleRate = buffer.getInt(pos + 12);
                blockAlign = buffer.getShort(pos + 20);
                bitsPerSample = buffer.getShort(pos + 22);
            } else if (id.equals("data")) {
                dataOffset = pos + 8;
                dataLength = Math.min(size, data.length - dataOffset);
            }
            pos += 8 + size + (size & 1);
        }
        if (blockAlign == 0 || (bitsPerSample != 8 && bitsPerSample != 16)) throw new IOException("Unsupported WAV: " + file);
        samplesPerFrame = WAV_SAMPLES_PER_FRAME;
        int frameBytes = samplesPerFrame * blockAlign;
        int frames = (dataLength + frameBytes - 1) / frameBytes;
        frameGains = new int[frames];
        for (int f = 0; f < frames; f++) {
            int start = dataOffset + f * frameBytes, end = Math.min(dataOffset + dataLength, start + frameBytes);
            int peak = 0;
            if (bitsPerSample == 16) {
                for (int i = start; i + 1 < end; i += 2) peak = Math.max(peak, Math.abs((int) buffer.getShort(i)));
            } else {
                for (int i = start; i < end; i++) peak = Math.max(peak, Math.abs((data[i] & 0xFF) - 128) << 8);
            }
            frameGains[f] = Math.min(255, peak >> 7);
            numFrames = f + 1;
            if (listener != null && !listener.reportProgress((double) end / data.length)) break;
        }
    }

    public int getNumFrames() {
        return numFrames;
    }

    public int[] getFrameGains() {
        return Arrays.copyOf(frameGains, numFrames);
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    // Writes frames [startFrame, startFrame + numFrames) in the source's own format.
    public void WriteFile(File outputFile, int startFrame, int numFrames) throws IOException {
        if (startFrame < 0 || numFrames < 0 || startFrame + numFrames > this.numFrames) {
            throw new IllegalArgumentException("frames " + startFrame + "+" + numFrames + " of " + this.numFrames);
        }
        long from, to;
        if (wav) {
            int frameBytes = samplesPerFrame * blockAlign;
            from = dataOffset + (long) startFrame * frameBytes;
            to = Math.min(dataOffset + dataLength, from + (long) numFrames * frameBytes);
        } else if (numFrames == 0) {
            from = to = 0;
        } else {
            from = frameOffsets[startFrame];
            to = frameOffsets[startFrame + numFrames - 1] + frameLengths[startFrame + numFrames - 1];
        }
        byte[] body = new byte[(int) (to - from)];
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            in.seek(from);
            in.readFully(body);
        } finally {
            in.close();
        }
        FileOutputStream out = new FileOutputStream(outputFile);
        try {
            if (wav) {
                ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
                h.put("RIFF".getBytes("US-ASCII")).putInt(36 + body.length).put("WAVEfmt ".getBytes("US-ASCII"))
                        .putInt(16).putShort((short) 1).putShort((short) channels).putInt(sampleRate)
                        .putInt(sampleRate * blockAlign).putShort((short) blockAlign).putShort((short) bitsPerSample)
                        .put("data".getBytes("US-ASCII")).putInt(body.length);
                out.write(h.array());
            }
            out.write(body);
        } finally {
            out.close();
        }
    }
}
