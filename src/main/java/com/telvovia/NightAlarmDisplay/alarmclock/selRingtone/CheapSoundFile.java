package com.telvovia.NightAlarmDisplay.alarmclock.selRingtone;

/**
 * The sound files the ringtone list offers: those whose audio Android's MediaPlayer plays.
 */
public class CheapSoundFile {

	/**
	 * File extensions without the dot, e.g. "mp3" and "wav". SelectRingtone matches them against
	 * the end of MediaStore's DATA path (LIKE "%.mp3", which ignores case).
	 */
	public static String[] getSupportedExtensions() {
		return new String[] {
				// MP3, PCM/WAVE, Vorbis, Opus, FLAC
				"mp3", "wav", "ogg", "oga", "opus", "flac",
				// AAC and AMR, alone or in MPEG-4 / 3GPP containers
				"m4a", "aac", "mp4", "3gp", "3gpp", "amr", "awb",
				// MIDI and the ringtone formats it plays
				"mid", "midi", "xmf", "mxmf", "rtttl", "rtx", "ota", "imy" };
	}
}
