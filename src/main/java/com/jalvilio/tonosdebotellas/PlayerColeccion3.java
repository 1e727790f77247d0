/*
 * Streams one ringtone from a list of links and lets the user play, pause, seek and download it.
 * The ringtone is chosen by an index passed as an argument or restored from saved state. That
 * index selects the entry at the same position in three string-array resources: titles, subtitles
 * and links. The first play tap builds the MediaPlayer and prepares it asynchronously behind a
 * loading dialog. Its prepared callback then starts playback, fills the text views and starts a
 * background thread that moves the seek bar. Later taps pause or resume the same player, and
 * onDestroy releases it.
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

public class PlayerColeccion3 extends Fragment implements MediaPlayer.OnPreparedListener {

    /**
     * This Bundle key is used both for the factory argument and for saved instance state, so both
     * hold the index under the same name.
     */
    private static final String LLAVE_POSICION = "col3";

    /**
     * A value of -1 means no index was restored; onStart falls back to this field only when the
     * fragment has no arguments.
     */
    private int Actual = -1;

    // botones y cosas
    private ImageButton botonPlay;
    private ImageButton botonDescargar;
    private TextView textoTitulo;
    private TextView textoSubtitulo;
    private TextView textoDuracion;
    private SeekBar seekBar;
    /**
     * Created by inicializar during onCreateView, so showDialog depends on the view having been
     * created first.
     */
    private ProgressDialog progressDialog;

    // downloader manager
    DownloadManager downloadManager;

    //thread para la seek bar
    Thread updateSeekBar;


    // MediaPlayer para ringtones
    MediaPlayer mediaPlayer;

    //instancia del fragment con el argumento campo posicion
    public static PlayerColeccion3 getInstance(int position) {

        // For example, getInstance(2) stores 2 under "col3", and onStart reads it back to show
        // entry 2 of each array.
        PlayerColeccion3 playerColeccion3 = new PlayerColeccion3();
        Bundle args = new Bundle();
        args.putInt(LLAVE_POSICION, position);
        playerColeccion3.setArguments(args);

        return playerColeccion3;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflar la vista para este fragment
        View rootview = inflater.inflate(R.layout.fragmento_reproductor, container, false);

        // inicializar progreesdialog
        inicializar();

        // instanciar botones y demas elementos
        botonPlay = rootview.findViewById(R.id.imageButtonPlay);
        botonDescargar = rootview.findViewById(R.id.imageButtonDescargar);
        textoTitulo = rootview.findViewById(R.id.textViewTitulo);
        textoSubtitulo = rootview.findViewById(R.id.textViewSubtitulo);
        textoDuracion = rootview.findViewById(R.id.textViewDuration);
        seekBar = rootview.findViewById(R.id.seekBar);

        // Built here but run only once the player is prepared, or from a tap that resumes play.
        updateSeekBar = new Thread() {
            @Override
            public void run() {
                // The duration is read once when the thread starts, so the player must already be
                // prepared; moverBarra is only called after preparation or on resume.
                int totalDuracion = mediaPlayer.getDuration();
                int actualPosicion = 0;

                // Polls every 500 ms until the position reaches the total duration or the thread is
                // interrupted; the seek bar max is that same duration in milliseconds.
                while (actualPosicion < totalDuracion) {
                    try {
                        sleep(500);
                        actualPosicion = mediaPlayer.getCurrentPosition();
                        seekBar.setProgress(actualPosicion);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        };


        //restaurar la posicion en caso que la hubiera
        if (savedInstanceState != null) {
            // onStart reads this only when getArguments() returns null.
            Actual = savedInstanceState.getInt(LLAVE_POSICION);
        }
        return rootview;
    }

    private void inicializar() {
        progressDialog = new ProgressDialog(getContext());
    }

    /**
     * Not cancelable, so the dialog stays up until onPrepared or onError dismisses it.
     */
    private void showDialog() {
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Calling setContentView after show replaces the dialog's default content with the loading
        // layout.
        progressDialog.setContentView(R.layout.mensaje_loading);
    }

    private void moverBarra() {
        // A Thread runs once, so a new one runs the loop when none is running.
        if (!updateSeekBar.isAlive()) {
            // The finished thread is passed in as a Runnable, so the new thread runs the same
            // polling body. The field then points at the new thread, which is the one later
            // interrupted.
            updateSeekBar = new Thread(updateSeekBar);
            updateSeekBar.start();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Arguments take priority over a restored index.
        Bundle args = getArguments();
        if (args != null) {
            // establecer acciones para los botones, a partir de la posicion del argumento
            actualizarVista(args.getInt(LLAVE_POSICION));
        } else if (Actual != -1) {
            actualizarVista(Actual);
        }


    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes back whatever index was restored, so it survives another recreation.
        outState.putInt(LLAVE_POSICION, Actual);
    }

    public void actualizarVista(final int pos3) {

        // The three arrays are read at the same position, so they must stay aligned; a pos3
        // outside the titles array throws ArrayIndexOutOfBoundsException here.
        final String[] tit = getResources().getStringArray(R.array.titulosEspeciales);
        final String[] sub = getResources().getStringArray(R.array.subtitulosEspeciales);
        final String[] link = getResources().getStringArray(R.array.linksEspeciales);
        // The title at pos3 followed by ".mp3" becomes the saved file's name.
        final String etiqueta = tit[pos3] + ".mp3";

        // instanciar elementos en el fragment

        botonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Covers three states: no player (build and prepare it), playing (pause it), and
                // prepared but paused or finished (start it again).
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                            progressDialog.dismiss();
                            textoTitulo.setText(tit[pos3]);
                            textoSubtitulo.setText(sub[pos3]);
                            // The max is in milliseconds, matching getCurrentPosition. A duration
                            // of 30500 ms gives 30.5 seconds, which Math.round turns into the
                            // label "31 sec".
                            seekBar.setMax(mediaPlayer.getDuration());
                            final float segundosTotal = mediaPlayer.getDuration() / 1000.0F;
                            textoDuracion.setText(String.valueOf(Math.round(segundosTotal)) + " sec");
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
                                    // Seeks only when the user lifts the thumb, not on every drag
                                    // step.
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
                            // Errors can also arrive during playback, so any running polling
                            // thread is stopped here.
                            updateSeekBar.interrupt();
                            mp.release();
                            mediaPlayer = null;
                            botonPlay.setImageResource(R.drawable.ic_play_circle);
                            // Returning true marks the error as handled, so the player does not go
                            // on to call the completion listener.
                            return true;
                        }
                    });
                    try {
                        mediaPlayer.setDataSource(link[pos3]);
                        // prepareAsync returns at once; either the onPrepared or the onError
                        // listener follows later.
                        mediaPlayer.prepareAsync();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        // Returning here skips the dialog and the completion listener, leaving the
                        // field null for a fresh attempt.
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        return;
                    }
                    // Shown only after preparation has started; it is dismissed by onPrepared or
                    // onError.
                    showDialog();
                } else if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    botonPlay.setImageResource(R.drawable.ic_play_circle);
                } else {
                    // After playback has completed, start() plays the sound again from the
                    // beginning.
                    mediaPlayer.start();
                    seekBar.setMax(mediaPlayer.getDuration());
                    moverBarra();
                    botonPlay.setImageResource(R.drawable.ic_pause_circle);
                }
                // Set again on every tap that leaves a player in place; at the end of playback it
                // restores the play icon and rewinds the bar.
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
            public void onClick(View v) {

                // definir la uri a partir del link
                Uri uri = Uri.parse(link[pos3]);

                // obtener el servicio de descargas
                downloadManager = (DownloadManager) Objects.requireNonNull(getActivity()).getSystemService(Context.DOWNLOAD_SERVICE);

                // crear la request donde se define donde se guardara
                DownloadManager.Request request = new DownloadManager.Request(uri);
                // Saves into the public Music directory, with a system notification shown while
                // downloading and after it finishes.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, etiqueta);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                Toast.makeText(Objects.requireNonNull(getContext()), getString(R.string.guardando_ringtone), Toast.LENGTH_SHORT).show();
                // enqueue hands the request to the system service and returns at once, so the
                // download carries on outside this fragment.
                downloadManager.enqueue(request);

            }
        });
    }

    @Override
    public void onPause() {
        // When the fragment leaves the foreground, a playing sound is paused and the icon reset,
        // so a later tap resumes from the same position.
        if (mediaPlayer == null) {
            super.onPause();
        } else {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                botonPlay.setImageResource(R.drawable.ic_play_circle);
                super.onPause();
            } else if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }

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
