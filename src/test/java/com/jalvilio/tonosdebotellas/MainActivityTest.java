package com.jalvilio.tonosdebotellas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity actividad = Robolectric.setupActivity(MainActivity.class);

    /** The list on screen. */
    private ListView lista() {
        shadowOf(Looper.getMainLooper()).idle();
        return actividad.findViewById(R.id.ListViewRingtones);
    }

    private static String texto(View fila, int id) {
        return ((TextView) fila.findViewById(id)).getText().toString();
    }

    @Test
    public void startsOnTheRingtonesListWithOneRowPerTitle() {
        ListView lista = lista();
        String[] titulos = actividad.getResources().getStringArray(R.array.titulosRingtones);
        String[] subtitulos = actividad.getResources().getStringArray(R.array.subtitulosRingtones);
        assertEquals(actividad.getString(R.string.titulo_encabezado_ringtones), actividad.getTitle());
        assertEquals(titulos.length, lista.getChildCount());
        for (int i = 0; i < titulos.length; i++) {
            assertEquals(titulos[i], texto(lista.getChildAt(i), R.id.txt_titulo));
            assertEquals(subtitulos[i], texto(lista.getChildAt(i), R.id.txt_subtitulo));
        }
    }
}
