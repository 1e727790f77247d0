/*
 * Same player as the ringtone collection, but driven by the titulosSMS, subtitulosSMS and linksSMS
 * arrays, with the index saved under the key "col2". onStart reads the index from arguments or
 * restored state and calls actualizarVista. That method attaches a play listener, which lazily
 * builds and asynchronously prepares a MediaPlayer, and a download listener, which queues the clip
 * with the system DownloadManager. A polling thread, started from the prepared callback or on
 * resume, keeps the seek bar in step with playback until the view is destroyed.
 */
package com.jalvilio.tonosdebotellas;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.Objects;

public class PlayerColeccion2 extends Fragment implements MediaPlayer.OnPreparedListener{

    /**
     * Stays null until the first play tap and is reset to null when setup throws or the error
     * listener fires, which makes the next tap start over.
     */
    MediaPlayer mediaPlayer;
    /**
     * Current seek-bar thread. Each call to moverBarra may swap in a new Thread object, so the
     * interrupts in onError and onDestroyView reach the latest one.
     */
    Thread updateSeekBar;

    DownloadManager downloadManager;

    private TextView textoTitulo;
    private TextView textoSubtitulo;
    private TextView textoDuracion;
    private ProgressDialog progressDialog;
    /**
     * Key used both for the getInstance arguments and for saved instance state.
     */
    private static final String LLAVE_POSICION = "col2";
    /**
     * -1 marks that no index was restored from saved state, and onStart falls back to it only when
     * arguments are absent.
     */
    private int Actual = -1;
    private ImageButton botonDescargar,botonPlay;
    private SeekBar seekBar;

    /**
     * The index lives in the arguments bundle, which is kept across recreation of the fragment.
     */
    public static PlayerColeccion2 getInstance(int posicion) {
        PlayerColeccion2 playerColeccion2 = new PlayerColeccion2();
        Bundle args = new Bundle();
        args.putInt(LLAVE_POSICION, posicion);
        playerColeccion2.setArguments(args);
        return playerColeccion2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmento_reproductor,container,false);

        inicializar();

        botonPlay = view.findViewById(R.id.imageButtonPlay);
        botonDescargar = view.findViewById(R.id.imageButtonDescargar);
        textoTitulo = view.findViewById(R.id.textViewTitulo);
        textoSubtitulo = view.findViewById(R.id.textViewSubtitulo);
        textoDuracion = view.findViewById(R.id.textViewDuration);
        seekBar = view.findViewById(R.id.seekBar);

        // Run from onPrepared, after the duration is known, or from a tap that resumes play.
        updateSeekBar = new Thread() {
            @Override
            public void run() {
                // Read when the thread begins. Because setMax uses the same millisecond duration,
                // the player's position maps one to one onto the bar.
                int totalDuration = mediaPlayer.getDuration();
                int currentPosition = 0;

                // Polls every 500 ms until the position reaches the duration or the thread is
                // interrupted. A 1500 ms clip gives about 3 updates.
                while (currentPosition < totalDuration){
                    try {
                        sleep(500);
                        currentPosition = mediaPlayer.getCurrentPosition();
                        seekBar.setProgress(currentPosition);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        };

        // The restored index is only stored here. onStart later builds the view state from it.
        if (savedInstanceState != null) {
            Actual = savedInstanceState.getInt(LLAVE_POSICION);
        }

        return view;
    }

    private void inicializar() {
        progressDialog = new ProgressDialog(getContext());
    }

    private void showDialog() {
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setContentView(R.layout.mensaje_loading);
    }

    private void moverBarra() {
        // A Thread runs once, so a new one runs the loop when none is running.
        if (!updateSeekBar.isAlive()) {
            // The previous Thread serves as the Runnable, so the fresh thread runs the same loop
            // with a new read of the duration.
            updateSeekBar = new Thread(updateSeekBar);
            updateSeekBar.start();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // When getInstance created the fragment the arguments are set, so the saved Actual value
        // is used only for fragments made without them.
        Bundle args = getArguments();
        if (args != null) {
            // Set position based on argument passed in
            actualizarVista(args.getInt(LLAVE_POSICION));
        } else if (Actual != -1) {
            // Set position based on saved instance state restored during onCreateView
            actualizarVista(Actual);
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves Actual, which remains -1 unless a restored state supplied it.
        outState.putInt(LLAVE_POSICION, Actual);
    }

    //metodo para actualizar vista
    public void actualizarVista(final int pos2) {

        // pos2 has to be within range for the title, subtitle and link arrays, or the lookups here
        // throw ArrayIndexOutOfBoundsException.
        final String[] tit = getResources().getStringArray(R.array.titulosSMS);
        final String[] sub = getResources().getStringArray(R.array.subtitulosSMS);
        final String link = getResources().getStringArray(R.array.linksSMS)[pos2];
        // The download file name is the title plus ".mp3". For example, title Y becomes Y.mp3.
        final String etiqueta = tit[pos2] + ".mp3";


        botonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Three cases: no player means build and prepare, a playing player means pause,
                // and anything else means start again.
                if (mediaPlayer == null){
                    mediaPlayer = new MediaPlayer();
                    //COMENZAMOS A REPRODUCIR LA CANCION CUANDO ESTA PREPARADA
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.start();
                            progressDialog.dismiss();
                            textoTitulo.setText(tit[pos2]);
                            textoSubtitulo.setText(sub[pos2]);
                            // The bar max becomes the duration in milliseconds, so setProgress and
                            // seekTo both use milliseconds.
                            seekBar.setMax(mediaPlayer.getDuration());
                            float duracionMilisegundos = mediaPlayer.getDuration();
                            // Float division keeps the fraction for rounding. For example, 1499 ms
                            // gives 1.499 and shows "1 sec", and 1500 ms gives 1.5 and shows "2
                            // sec".
                            textoDuracion.setText(String.valueOf(Math.round(duracionMilisegundos/1000))+" sec");
                            moverBarra();
                            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {

                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {
                                    // Only the release of the thumb triggers a seek, so the audio
                                    // does not jump while the user is still dragging.
                                    mediaPlayer.seekTo(seekBar.getProgress());
                                }
                            });
                            botonPlay.setImageResource(R.drawable.ic_pause_circle);
                        }
                    });
                    // If loading fails the dialog closes and the next tap builds a new player.
                    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            progressDialog.dismiss();
                            updateSeekBar.interrupt();
                            mp.release();
                            mediaPlayer = null;
                            botonPlay.setImageResource(R.drawable.ic_play_circle);
                            // Returning true tells MediaPlayer the error was handled, so the
                            // completion listener is not invoked afterwards.
                            return true;
                        }
                    });
                    //SETEAMOS LA RUTA DEL AUDIO Y LO PREPARAMOS
                    try {
                        mediaPlayer.setDataSource(link);
                        mediaPlayer.prepareAsync();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        return;
                    }
                    // The dialog cannot be cancelled and is dismissed in onPrepared or onError. If
                    // setDataSource or prepareAsync throws, the player is dropped before it shows.
                    showDialog();
                } else if (mediaPlayer.isPlaying()){
                    mediaPlayer.pause();
                    botonPlay.setImageResource(R.drawable.ic_play_circle);
                }
                else{
                    // Runs for a paused or completed clip. moverBarra starts a new polling thread
                    // only when the old one is no longer alive.
                    mediaPlayer.start();
                    seekBar.setMax(mediaPlayer.getDuration());
                    moverBarra();
                    botonPlay.setImageResource(R.drawable.ic_pause_circle);
                }
                // Set on every tap, replacing the last one, except when the build branch has
                // already returned after an exception. It resets the icon to play and the bar to 0
                // at the end of the clip.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        botonPlay.setImageResource(R.drawable.ic_play_circle);
                        seekBar.setProgress(0);
                    }
                });

            }
        });


        botonDescargar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse(link);
                // Objects.requireNonNull throws NullPointerException if the fragment has been
                // detached from its activity by the time of the tap.
                downloadManager = (DownloadManager) Objects.requireNonNull(getActivity()).getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                // The destination is the public Music folder with the title-based name, so
                // repeated downloads of one title aim at the same file name.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC,etiqueta);

                // Shows a notification during the download that remains after it completes.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                Toast.makeText(Objects.requireNonNull(getContext()),getString(R.string.guardando_ringtone),Toast.LENGTH_SHORT).show();
                // Queuing returns immediately and the system service downloads in the background,
                // which is why the toast appears first.
                downloadManager.enqueue(request);

            }
        });
    }

    @Override
    public void onPause() {
        // A playing clip is paused and its icon reset, so returning to the fragment and tapping
        // play continues where it stopped.
        if (mediaPlayer == null){
            super.onPause();
        }else if (mediaPlayer.isPlaying()){
            mediaPlayer.pause();
            botonPlay.setImageResource(R.drawable.ic_play_circle);
            super.onPause();
        }else{
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        super.onResume();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The seek-bar thread belongs to this view, so it ends with it.
        updateSeekBar.interrupt();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Release is skipped when no player exists, which is the case before the first tap or
        // after a failed load.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        mediaPlayer.start();
    }
}
