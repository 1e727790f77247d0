/*
 * Runs the same steps on each collection's player. It covers opening a row, loading and playing
 * its tone, the seek bar and play button, leaving and coming back, failed loads, downloads and
 * recreation. ShadowMediaPlayer serves only links registered with media info, so abrir registers
 * the row's link for 3200 ms after opening the player and before play. The tests read each
 * player's mediaPlayer and updateSeekBar fields. Most cases play to completion so the bar's thread
 * stops before the next one.
 */
package com.jalvilio.tonosdebotellas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageButton;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends AppPrueba {

    /**
     * Tone length in ms: the duration label reads 3 sec, and the bar's maximum is the raw 3200.
     */
    private static final int DURACION = 3200;

    /**
     * Column indexes into each row of COLECCIONES.
     */
    private static final int MENU = 0, FILA = 1, TITULOS = 2, SUBTITULOS = 3, ENLACES = 4;

    /** Each collection: its menu item, a row, its titles, subtitles and links. */
    private static final int[][] COLECCIONES = {
            {R.id.menu_ringtones, 2, R.array.titulosRingtones, R.array.subtitulosRingtones,
                    R.array.linksRingtones},
            {R.id.menu_sms, 1, R.array.titulosSMS, R.array.subtitulosSMS, R.array.linksSMS},
            {R.id.menu_especiales, 0, R.array.titulosEspeciales, R.array.subtitulosEspeciales,
                    R.array.linksEspeciales},
    };

    private String entrada(int[] coleccion, int array) {
        // Reads the chosen row's entry; for ringtones that is index 2 of the given array.
        return actividad.getResources().getStringArray(coleccion[array])[coleccion[FILA]];
    }

    private DataSource enlace(int[] coleccion) {
        // The same key matches the registered media info and the player's data source.
        return DataSource.toDataSource(entrada(coleccion, ENLACES));
    }

    /** The menu, then a tap on the row; only the row's link is known to the network. */
    private void abrir(int[] coleccion) {
        menu(coleccion[MENU]);
        tocar(coleccion[FILA]);
        idle();
        // A preparation delay of 0 lets an asynchronous prepare complete on the next idle.
        ShadowMediaPlayer.addMediaInfo(enlace(coleccion), new ShadowMediaPlayer.MediaInfo(DURACION, 0));
    }

    /** Opens the row's player and plays its tone until prepared. */
    private MediaPlayer reproducir(int[] coleccion) {
        abrir(coleccion);
        clic(R.id.imageButtonPlay);
        idle();
        return reproductor();
    }

    private String texto(int id) {
        return texto(actividad.getWindow().getDecorView(), id);
    }

    private void clic(int boton) {
        actividad.findViewById(boton).performClick();
    }

    private MediaPlayer reproductor() {
        // Whatever is not player 1 or 2 is cast to player 3, so this must run only while a player
        // is shown.
        Fragment player = pantalla();
        if (player instanceof PlayerColeccion1) {
            return ((PlayerColeccion1) player).mediaPlayer;
        }
        return player instanceof PlayerColeccion2
                ? ((PlayerColeccion2) player).mediaPlayer : ((PlayerColeccion3) player).mediaPlayer;
    }

    private int icono() {
        ImageButton play = actividad.findViewById(R.id.imageButtonPlay);
        return shadowOf(play.getDrawable()).getCreatedFromResId();
    }

    private SeekBar barra() {
        return actividad.findViewById(R.id.seekBar);
    }

    /** The player's own thread moves the bar every 500 ms. */
    private void barraLlega(int posicion) throws InterruptedException {
        // avanzar moves the player's position, but a separate thread copies it to the bar. So this
        // polls up to 50 times at 100 ms, about five seconds of real time.
        for (int espera = 0; espera < 50 && barra().getProgress() < posicion; espera++) {
            Thread.sleep(100);
        }
        assertTrue(barra().getProgress() >= posicion);
    }

    /** Plays to the end, so that the player's seek-bar thread stops. */
    private void terminar() {
        avanzar(DURACION);
    }

    @Test
    public void playLoadsThenPlaysTheRowsToneInEachCollection() {
        for (int[] coleccion : COLECCIONES) {
            abrir(coleccion);
            clic(R.id.imageButtonPlay);
            // Checked before idle, while prepare is still pending; idle completes prepare, which
            // closes the dialog and starts playback.
            Dialog cargando = ShadowDialog.getLatestDialog();
            assertTrue(cargando.isShowing());
            idle();
            assertFalse(cargando.isShowing());
            MediaPlayer mp = reproductor();
            assertTrue(mp.isPlaying());
            assertEquals(enlace(coleccion), shadowOf(mp).getDataSource());
            assertEquals(entrada(coleccion, TITULOS), texto(R.id.textViewTitulo));
            assertEquals(entrada(coleccion, SUBTITULOS), texto(R.id.textViewSubtitulo));
            assertEquals("3 sec", texto(R.id.textViewDuration));
            assertEquals(DURACION, barra().getMax());
            assertEquals(R.drawable.ic_pause_circle, icono());
            // Plays to the end so the bar's thread stops before back removes this player.
            terminar();
            atras();
        }
    }

    @Test
    public void theBarFollowsPlaybackAndTapsPauseAndResume() throws Exception {
        MediaPlayer mp = reproducir(COLECCIONES[0]);
        // One second of looper time moves the position to 1000 ms for the bar thread to copy.
        avanzar(1000);
        barraLlega(1000);
        // The same button toggles: while playing it pauses and shows the play icon; pressed again
        // it resumes and shows pause.
        clic(R.id.imageButtonPlay);
        assertFalse(mp.isPlaying());
        assertEquals(R.drawable.ic_play_circle, icono());
        clic(R.id.imageButtonPlay);
        assertTrue(mp.isPlaying());
        assertEquals(R.drawable.ic_pause_circle, icono());
        terminar();
    }

    @Test
    public void completionShowsPlayAndZeroesTheBarThenReleasingTheBarSeeks() {
        MediaPlayer mp = reproducir(COLECCIONES[0]);
        terminar();
        assertFalse(mp.isPlaying());
        assertEquals(R.drawable.ic_play_circle, icono());
        // Completion zeroes the bar as well as showing the play icon.
        assertEquals(0, barra().getProgress());
        barra().setProgress(2000);
        // setProgress from code does not seek. Only onStopTrackingTouch, as after a drag, seeks
        // the player to the bar's 2000.
        shadowOf(barra()).getOnSeekBarChangeListener().onStopTrackingTouch(barra());
        idle();
        assertEquals(2000, mp.getCurrentPosition());
    }

    private Thread hilo() {
        Fragment player = pantalla();
        if (player instanceof PlayerColeccion1) {
            return ((PlayerColeccion1) player).updateSeekBar;
        }
        return player instanceof PlayerColeccion2
                ? ((PlayerColeccion2) player).updateSeekBar : ((PlayerColeccion3) player).updateSeekBar;
    }

    private void terminado(Thread hilo) throws InterruptedException {
        // Waits at most two seconds of real time; a thread still alive after that fails the test.
        hilo.join(2000);
        assertFalse(hilo.isAlive());
    }

    /**
     * Another screen pauses the tone and ends the bar's thread; back there, play moves the bar
     * again; back from the player frees it.
     */
    @Test
    public void leavingPausesTheToneAndEndsTheBarsThreadThenBackFreesThePlayerInEachCollection() throws Exception {
        for (int[] coleccion : COLECCIONES) {
            MediaPlayer mp = reproducir(coleccion);
            Thread hilo = hilo();
            // Replacing the player with the policies page must pause the tone and end the bar's
            // thread.
            menu(R.id.menu_politicas);
            assertFalse(mp.isPlaying());
            terminado(hilo);
            atras();
            // Back on the player, play resumes the same MediaPlayer. Its bar thread is a new one,
            // so the field is read again below.
            clic(R.id.imageButtonPlay);
            assertTrue(mp.isPlaying());
            avanzar(1000);
            barraLlega(1000);
            hilo = hilo();
            // Removing the player must leave its MediaPlayer in state END and end the new thread.
            atras();
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
            terminado(hilo);
        }
    }

    private boolean cargando() {
        // True while any dialog shown so far is still on screen, which is how a pending load
        // shows.
        for (Dialog dialogo : ShadowDialog.getShownDialogs()) {
            if (dialogo.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A link that cannot be opened, then one whose loading fails: no dialog stays, and the next
     * tap loads anew.
     */
    @Test
    public void aToneThatFailsToLoadLeavesNoDialogAndTheNextTapLoadsAgainInEachCollection() {
        for (int[] coleccion : COLECCIONES) {
            abrir(coleccion);
            // setDataSource throws this IOException for the link, so the load cannot start.
            ShadowMediaPlayer.addException(enlace(coleccion), new IOException("sin red"));
            clic(R.id.imageButtonPlay);
            idle();
            assertFalse(cargando());
            // Clears the registered exception and media info so the link can be registered anew.
            ShadowMediaPlayer.resetStaticState();
            // A preparation delay of -1 leaves prepare pending, so the dialog stays until the
            // error below.
            ShadowMediaPlayer.addMediaInfo(enlace(coleccion), new ShadowMediaPlayer.MediaInfo(DURACION, -1));
            clic(R.id.imageButtonPlay);
            assertTrue(cargando());
            // Reports an IO error during prepare; the player must close the dialog and show play
            // again.
            shadowOf(reproductor()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            idle();
            assertFalse(cargando());
            assertEquals(R.drawable.ic_play_circle, icono());
            // Registering the link again with delay 0 lets the next tap load and play in one idle.
            ShadowMediaPlayer.addMediaInfo(enlace(coleccion), new ShadowMediaPlayer.MediaInfo(DURACION, 0));
            clic(R.id.imageButtonPlay);
            idle();
            assertTrue(reproductor().isPlaying());
            terminar();
            atras();
        }
    }

    /** The download button queues the row's link into Music as "<title>.mp3", and toasts. */
    private void descargaLaFila(int[] coleccion, long pedidos) {
        clic(R.id.imageButtonDescargar);
        DownloadManager descargas = (DownloadManager) actividad.getSystemService(Context.DOWNLOAD_SERVICE);
        // pedidos is the running total of requests made in this test, so the newest request is at
        // index pedidos - 1.
        assertEquals(pedidos, shadowOf(descargas).getRequestCount());
        DownloadManager.Request pedido = shadowOf(descargas).getRequest(pedidos - 1);
        assertEquals(Uri.parse(entrada(coleccion, ENLACES)), shadowOf(pedido).getUri());
        File musica = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        assertEquals(new File(musica, entrada(coleccion, TITULOS) + ".mp3").getPath(),
                shadowOf(pedido).getDestination().getPath());
        // The download's notification is shown and stays after it completes.
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED,
                shadowOf(pedido).getNotificationVisibility());
        assertEquals(actividad.getString(R.string.guardando_ringtone), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadQueuesTheRowsLinkIntoMusicInEachCollection() {
        for (int i = 0; i < COLECCIONES.length; i++) {
            abrir(COLECCIONES[i]);
            // i + 1, because requests from earlier collections in the same test still count.
            descargaLaFila(COLECCIONES[i], i + 1);
            atras();
        }
    }

    @Test
    public void aRecreatedPlayerKeepsItsToneInEachCollection() {
        for (int i = 0; i < COLECCIONES.length; i++) {
            abrir(COLECCIONES[i]);
            // recreate destroys and rebuilds the activity, so actividad must point to the new one
            // before any view lookup. The restored player must still know its row.
            controlador.recreate();
            actividad = controlador.get();
            clic(R.id.imageButtonPlay);
            idle();
            assertEquals(enlace(COLECCIONES[i]), shadowOf(reproductor()).getDataSource());
            assertEquals(entrada(COLECCIONES[i], TITULOS), texto(R.id.textViewTitulo));
            descargaLaFila(COLECCIONES[i], i + 1);
            terminar();
            atras();
        }
    }
}
