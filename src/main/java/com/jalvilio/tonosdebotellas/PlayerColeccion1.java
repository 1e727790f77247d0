/*
 * Plays, pauses, seeks and downloads one audio clip picked by index from the titulosRingtones,
 * subtitulosRingtones and linksRingtones arrays. The index arrives through the arguments bundle or
 * saved state, and onStart passes it to actualizarVista, which wires the play and download buttons
 * to that clip's title, subtitle and link. The first play tap builds a MediaPlayer and prepares it
 * asynchronously behind a loading dialog. Its prepared callback starts audio, fills the labels and
 * launches a background thread that moves the seek bar. Later taps toggle pause and resume on the
 * same player, which onDestroy releases.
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

public class PlayerColeccion1 extends Fragment implements MediaPlayer.OnPreparedListener{

    /**
     * Null until the first play tap, and null again after a failed setDataSource, prepareAsync or
     * error callback, so a null value tells the play button to build a fresh player.
     */
    MediaPlayer mediaPlayer;
    /**
     * Holds the seek-bar polling thread. moverBarra replaces it with a new Thread whenever the
     * loop must run again, and onDestroyView and the error listener interrupt whichever one is
     * current.
     */
    Thread updateSeekBar;

    DownloadManager downloadManager;

    private TextView textoTitulo;
    private TextView textoSubtitulo;
    private TextView textoDuracion;
    private ProgressDialog progressDialog;
    /**
     * One key serves both the factory arguments and the saved instance state, so both hold the
     * clip index under the same name.
     */
    private static final String LLAVE_POSICION = "col1";
    /**
     * Clip index restored from saved state. -1 means nothing was restored, and onStart uses it
     * only when no arguments are set.
     */
    private int Actual = -1;
    private ImageButton botonDescargar,botonPlay;
    private SeekBar seekBar;

    /**
     * Stores the clip index in the fragment's arguments, which are kept when the fragment is
     * rebuilt, so onStart can read it again each time.
     */
    public static PlayerColeccion1 getInstance(int posicion) {
        PlayerColeccion1 playerColeccion1 = new PlayerColeccion1();
        Bundle args = new Bundle();
        args.putInt(LLAVE_POSICION, posicion);
        playerColeccion1.setArguments(args);
        return playerColeccion1;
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

        // The thread is created here but run only from onPrepared or a tap that resumes play, since
        // getDuration is valid only after preparation.
        updateSeekBar = new Thread() {
            @Override
            public void run() {
                // Read once when the thread starts, so it matches the clip prepared at that
                // moment. The seek bar max is set to the same millisecond value, which lets
                // positions go straight into setProgress.
                int totalDuration = mediaPlayer.getDuration();
                int currentPosition = 0;

                // The loop ends when the reported position reaches the duration or the thread is
                // interrupted. It polls every 500 ms, so a 3200 ms clip gives about 7 updates.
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

        // Only the index is kept here. The labels and listeners are set later, in onStart.
        if (savedInstanceState != null) {
            Actual = savedInstanceState.getInt(LLAVE_POSICION);
        }

        return view;
    }

    private void inicializar() {
        progressDialog = new ProgressDialog(getContext());
    }

    private void showDialog() {
        // The dialog cannot be cancelled, so it stays on screen until onPrepared or onError
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setContentView(R.layout.mensaje_loading);
    }

    private void moverBarra() {
        // A Thread runs once, so a new one runs the loop when none is running.
        if (!updateSeekBar.isAlive()) {
            // Passing the old thread as the Runnable makes the new thread execute the same run
            // body, which reads the duration again and restarts the polling loop.
            updateSeekBar = new Thread(updateSeekBar);
            updateSeekBar.start();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Arguments win over saved state. A fragment made through getInstance always has them, so
        // Actual is consulted only for one created without arguments.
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
        // Writes Actual, which holds -1 unless an earlier saved state set it. onCreateView reads
        // it back under the same key.
        outState.putInt(LLAVE_POSICION, Actual);
    }

    //metodo para actualizar vista
    public void actualizarVista(final int pos1) {

        // pos1 must be a valid index in all three arrays. An index past the end throws
        // ArrayIndexOutOfBoundsException before any listener is attached.
        final String[] tit = getResources().getStringArray(R.array.titulosRingtones);
        final String[] sub = getResources().getStringArray(R.array.subtitulosRingtones);
        final String link = getResources().getStringArray(R.array.linksRingtones)[pos1];
        // Used as the downloaded file name, so a title X is saved as X.mp3.
        final String etiqueta = tit[pos1] + ".mp3";


        botonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The click has three outcomes: with no player it builds and prepares one, with
                // audio playing it pauses, and otherwise it starts the existing player again.
                if (mediaPlayer == null){
                    mediaPlayer = new MediaPlayer();
                    //COMENZAMOS A REPRODUCIR LA CANCION CUANDO ESTA PREPARADA
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.start();
                            progressDialog.dismiss();
                            textoTitulo.setText(tit[pos1]);
                            textoSubtitulo.setText(sub[pos1]);
                            // The bar's range is the clip length in milliseconds, so positions
                            // from the player and from the bar share one unit.
                            seekBar.setMax(mediaPlayer.getDuration());
                            float duracionMilisegundos = mediaPlayer.getDuration();
                            // Divides as float before rounding to whole seconds. For example, 3499
                            // ms gives 3.499 and shows "3 sec", while 3500 ms gives 3.5 and shows
                            // "4 sec".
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
                                    // Seeking happens only when the finger lifts, so dragging
                                    // moves the thumb without moving the audio until release.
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
                            // Returning true marks the error as handled, so MediaPlayer does not
                            // go on to call the completion listener for it.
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
                    // If setDataSource or prepareAsync throws, the player is dropped and no dialog
                    // is shown.
                    showDialog();
                } else if (mediaPlayer.isPlaying()){
                    mediaPlayer.pause();
                    botonPlay.setImageResource(R.drawable.ic_play_circle);
                }
                else{
                    // Reached for a paused clip or one that has completed. moverBarra restarts
                    // polling only if the previous thread has ended.
                    mediaPlayer.start();
                    seekBar.setMax(mediaPlayer.getDuration());
                    moverBarra();
                    botonPlay.setImageResource(R.drawable.ic_pause_circle);
                }
                // Registered again on every tap, replacing the earlier listener. It is not reached
                // when the creation branch returns early after an exception. On completion the
                // icon returns to play and the bar returns to 0.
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
                // requireNonNull throws NullPointerException if the fragment is no longer attached
                // to an activity when the button is tapped.
                downloadManager = (DownloadManager) Objects.requireNonNull(getActivity()).getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                // The file goes to the public Music directory of external storage under the
                // title-based name, so two downloads of one title target the same name.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC,etiqueta);

                // The system notification stays visible while downloading and after completion.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                Toast.makeText(Objects.requireNonNull(getContext()),getString(R.string.guardando_ringtone),Toast.LENGTH_SHORT).show();
                // enqueue returns at once and the system download service fetches the file, so the
                // toast shows before anything is saved.
                downloadManager.enqueue(request);

            }
        });
    }

    @Override
    public void onPause() {
        // Only a playing clip is paused, with the icon set back to play, so the next tap resumes
        // it from the same position.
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
        // The player is null if play was never tapped or the last attempt failed, so it is
        // released only when present.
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
