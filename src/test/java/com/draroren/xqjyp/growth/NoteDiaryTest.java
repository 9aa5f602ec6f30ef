/*
 * Robolectric tests drive the text and audio diary screens and read the saved note back from the
 * `dynamics` table of the server's store. Each publishing test follows the same steps: open the
 * screen, check the toast for an empty or rejected submission, then send a valid one and wait for
 * the screen to finish. The Intent that started the screen is kept so its result code can be
 * handed back to the tab with receiveResult. After that, the new note is expected at adapter
 * position 0 of the baby-note feed. The last test replaces real time and media with the
 * main-looper clock and ShadowMediaPlayer.
 */
package com.draroren.xqjyp.growth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.MakeAudio;
import com.draroren.xqjyp.activity.Notepad;
import com.draroren.xqjyp.config.AppConfig;
import com.draroren.xqjyp.fragment.BabyNoteFragment;
import com.draroren.xqjyp.server.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;

/** J24 a text diary, J25 an audio diary: each refused while empty, then sent, then heading the baby notes. */
public class NoteDiaryTest extends FeedTestBase {

    /**
     * A whitespace-only text and an audio note without a recording are both refused, each with its
     * own toast.
     */
    @Test
    public void textDiaryNeedsTextThenHeadsTheBabyNotes() {
        openTab();
        // The returned Intent is kept because its result is handed back to the tab at the end of
        // the test.
        Intent toNotepad = choose(0);
        Notepad notepad = open(Notepad.class, toNotepad);
        click(notepad.findViewById(R.id.tv_right));
        // Checked right after the click with no await: the empty-text refusal is already shown.
        assertEquals(notepad.getString(R.string.have_not_write), latestToast());
        ((EditText) notepad.findViewById(R.id.disp_txt)).setText("  ");
        click(notepad.findViewById(R.id.tv_right));
        // Text of only spaces is not refused like empty text. The toast becomes save_failure and
        // arrives later, so it is awaited.
        await(() -> notepad.getString(R.string.save_failure).equals(latestToast()));

        ((EditText) notepad.findViewById(R.id.disp_txt)).setText("今天学会了自己穿鞋。");
        click(notepad.findViewById(R.id.tv_right));
        // A successful send closes the notepad, so isFinishing is the signal to go on.
        await(notepad::isFinishing);
        Map<String, Object> diary = server.store().first("dynamics", "caption", "今天学会了自己穿鞋。");
        // The four ids are joined with spaces so one assertion checks them all: typeid 4, childid
        // 1, userid 1, usertyperid 2.
        assertEquals("4 1 1 2", Store.str(diary.get("typeid")) + " " + Store.str(diary.get("childid")) + " "
                + Store.str(diary.get("userid")) + " " + Store.str(diary.get("usertyperid")));

        // Without handing the notepad's result code to the tab, the feed has no reason to show the
        // new note.
        shadowOf(tab).receiveResult(toNotepad, shadowOf(notepad).getResultCode(), null);
        assertEquals(0, feed(BabyNoteFragment.class).getChildAdapterPosition(
                row(feed(BabyNoteFragment.class), "今天学会了自己穿鞋。")));
    }

    @Test
    public void audioDiaryNeedsARecordingThenHeadsTheBabyNotes() throws Exception {
        openTab();
        Intent toAudio = choose(2);
        // Sending before any recording gives have_not_record at once.
        MakeAudio audio = open(MakeAudio.class, toAudio);
        click(audio.findViewById(R.id.tv_right));
        assertEquals(audio.getString(R.string.have_not_record), latestToast());

        // Two presses on btnMake come before audioFileName is read, so the field names the file
        // the recorder was told to write.
        click(audio.findViewById(R.id.btnMake));
        click(audio.findViewById(R.id.btnMake));
        // The host's MediaRecorder writes no sound: an empty recording (the backend refuses it), then a recording put
        // where the recorder was told to write it.
        File recording = new File(AppConfig.audioDir, (String) ReflectionHelpers.getField(audio, "audioFileName"));
        // A zero-length file comes first, to get the save_failure toast.
        Files.write(recording.toPath(), new byte[0]);
        click(audio.findViewById(R.id.tv_right));
        await(() -> audio.getString(R.string.save_failure).equals(latestToast()));
        // A short non-empty content; the only check on it is the byte-for-byte comparison with
        // what the store holds under audio_path.
        byte[] sound = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '};
        Files.write(recording.toPath(), sound);
        ((EditText) audio.findViewById(R.id.disp_txt)).setText("小雨唱的儿歌");
        click(audio.findViewById(R.id.tv_right));
        await(audio::isFinishing);
        Map<String, Object> diary = server.store().first("dynamics", "caption", "小雨唱的儿歌");
        assertEquals("1", Store.str(diary.get("childid")));
        // upload returns the stored bytes for the path kept in the note row, so this proves the
        // file itself was sent.
        assertArrayEquals(sound, server.store().upload(Store.str(diary.get("audio_path"))));

        shadowOf(tab).receiveResult(toAudio, shadowOf(audio).getResultCode(), null);
        assertEquals(0, feed(BabyNoteFragment.class).getChildAdapterPosition(
                row(feed(BabyNoteFragment.class), "小雨唱的儿歌")));
    }

    @Test
    public void audioRecordsAgainAfterPlayingToTheEndAndStopsOnBack() throws Exception {
        // Opened directly, without the tab, since nothing is published here.
        MakeAudio audio = open(MakeAudio.class);
        // Joined by plain concatenation, unlike the File(parent, name) above, so this relies on
        // audioDir ending in a separator.
        String recording = AppConfig.audioDir + ReflectionHelpers.getField(audio, "audioFileName");
        Files.write(Paths.get(recording), new byte[]{0});
        // Registers the file with ShadowMediaPlayer: a duration of 1000 ms and a preparation delay
        // of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording), new ShadowMediaPlayer.MediaInfo(1000, 0));
        click(audio.findViewById(R.id.btnPlay));
        // Two seconds on the looper clock pass the one-second duration, so playback has reached
        // its end before recording starts again.
        idleFor(2);
        click(audio.findViewById(R.id.btnMake));
        idleFor(2);
        String recorded = text(audio, R.id.audio_time);
        // The reading is kept in recorded so it can be compared after the back press.
        assertEquals("00:03", recorded);
        click(audio.findViewById(R.id.tv_back));
        idleFor(2);
        // Two more seconds after back leave the timer unchanged, which shows the recording
        // stopped.
        assertEquals(recorded, text(audio, R.id.audio_time));
    }

    /**
     * Advances the main looper's clock and runs the tasks due in that span, with no real waiting.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
