/*
 * Tests MainActivity's navigation from the outside. It checks the list, title and rows that each
 * menu choice shows, how back unwinds the stack, the policies page, which player a row tap opens
 * and for which row, and when an interstitial is shown. Ad checks count log lines by tag and
 * message start. Before each test the log is cleared and the lists' static tap counters are reset.
 */
package com.jalvilio.tonosdebotellas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppPrueba {

    /**
     * The line the app logs under the tag TAG when a tap is due for an ad but none has loaded.
     */
    private static final String NO_LISTO = "The interstitial ad wasn't ready yet.";

    private static final Class<?>[] LISTAS =
            {ListaColeccion1.class, ListaColeccion2.class, ListaColeccion3.class};

    @Before
    public void reiniciarContadores() throws Exception {
        // The tap counters are static and would carry over from an earlier test.
        for (Class<?> lista : LISTAS) {
            // Acumulador is reached by reflection and set on the class, with null as the instance,
            // since it is static.
            Field acumulador = lista.getDeclaredField("Acumulador");
            acumulador.setAccessible(true);
            acumulador.setInt(null, 0);
        }
        ShadowLog.clear();
    }

    /** A tap on a row opens its player; back returns to the list. */
    private void tocarYVolver(int fila) {
        tocar(fila);
        idle();
        atras();
    }

    private long registros(String tag, String inicio) {
        // Counts only the lines under that exact tag whose message starts with inicio.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(inicio)).count();
    }

    /** The list on screen has the collection's title and one row per entry of its arrays. */
    private void muestraColeccion(int titulo, int titulos, int subtitulos, int imagen) {
        ListView lista = lista();
        String[] tit = actividad.getResources().getStringArray(titulos);
        String[] sub = actividad.getResources().getStringArray(subtitulos);
        assertEquals(actividad.getString(titulo), actividad.getTitle());
        // getChildCount counts only laid-out rows, so this holds while every entry fits on the
        // screen.
        assertEquals(tit.length, lista.getChildCount());
        for (int i = 0; i < tit.length; i++) {
            View fila = lista.getChildAt(i);
            assertEquals(tit[i], texto(fila, R.id.txt_titulo));
            assertEquals(sub[i], texto(fila, R.id.txt_subtitulo));
            ImageView imagenFila = fila.findViewById(R.id.imagen_menu);
            // One drawable id is checked for every row of a collection.
            assertEquals(imagen, shadowOf(imagenFila.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void startsOnTheRingtonesListWithOneRowPerTitle() {
        muestraColeccion(R.string.titulo_encabezado_ringtones, R.array.titulosRingtones,
                R.array.subtitulosRingtones, R.drawable.imagen_ringtones);
    }

    @Test
    public void menuShowsEachListWithItsOwnTitleAndBackReturns() {
        menu(R.id.menu_sms);
        muestraColeccion(R.string.titulo_encabezado_sms, R.array.titulosSMS,
                R.array.subtitulosSMS, R.drawable.imagen_sms);
        menu(R.id.menu_especiales);
        muestraColeccion(R.string.titulo_encabezado_especiales, R.array.titulosEspeciales,
                R.array.subtitulosEspeciales, R.drawable.imagen_especiales);
        // Back undoes only the last menu choice, returning to the SMS list with its title
        // restored.
        atras();
        muestraColeccion(R.string.titulo_encabezado_sms, R.array.titulosSMS,
                R.array.subtitulosSMS, R.drawable.imagen_sms);
        menu(R.id.menu_ringtones);
        assertTrue(pantalla() instanceof ListaColeccion1);
        // The first back leaves the second ringtones list for the SMS list. The second back
        // reaches the ringtones list added at start-up.
        atras();
        atras();
        assertTrue(pantalla() instanceof ListaColeccion1);
        assertEquals(actividad.getString(R.string.titulo_encabezado_ringtones), actividad.getTitle());
    }

    @Test
    public void privacyPageLoadsThePoliticasAddressWithJavaScript() {
        menu(R.id.menu_politicas);
        assertTrue(pantalla() instanceof PoliticasFragmento);
        WebView web = actividad.findViewById(R.id.web_view);
        // The page loads the URL held in the politicas string resource.
        assertEquals(actividad.getString(R.string.politicas), shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals(actividad.getString(R.string.menuppal_politicas), actividad.getTitle());
    }

    @Test
    public void tapOnARowOpensThePlayerOfItsCollectionForThatRow() {
        Object[][] casos = {
                {R.id.menu_ringtones, 2, PlayerColeccion1.class, "col1"},
                {R.id.menu_sms, 1, PlayerColeccion2.class, "col2"},
                {R.id.menu_especiales, 0, PlayerColeccion3.class, "col3"},
        };
        for (Object[] caso : casos) {
            menu((int) caso[0]);
            tocar((int) caso[1]);
            Fragment player = pantalla();
            assertEquals(caso[2], player.getClass());
            // The tapped row reaches the player as an int argument whose key names its collection.
            assertEquals(caso[1], player.requireArguments().getInt((String) caso[3]));
            atras();
        }
    }

    @Test
    public void everyFourthTapShowsTheLoadedInterstitialAndEachListCountsAlone() {
        // Idles so that the ringtones rows are laid out before the first tap.
        lista();
        // Taps 1 to 4: the fourth is due for an ad. InterstitialAd.load answers only after 1000 ms
        // of looper time, and the clock has not moved, so NO_LISTO is logged once.
        for (int i = 0; i < 4; i++) {
            tocarYVolver(0);
        }
        assertEquals(1, registros("TAG", NO_LISTO));
        // The stand-in answers a second after the ad was asked for.
        avanzar(1000);
        // Taps 5 to 7 show nothing; the count runs on from the first four.
        for (int i = 0; i < 3; i++) {
            tocarYVolver(0);
        }
        // Taps in another list do not count for this one.
        menu(R.id.menu_sms);
        // One tap counted by the SMS list alone; then back returns to the ringtones list.
        tocarYVolver(0);
        atras();
        // The SMS tap did not move the ringtones count to eight, so nothing is shown yet.
        assertEquals(0, registros("InterstitialAd", "Interstitial"));
        // The eighth ringtones tap shows the loaded ad, which logs one line when shown.
        tocarYVolver(0);
        assertEquals(1, registros("InterstitialAd", "Interstitial"));
        // Taps 9 to 12: the twelfth shows an ad again, with no new NO_LISTO line.
        for (int i = 0; i < 4; i++) {
            tocarYVolver(0);
        }
        assertEquals(2, registros("InterstitialAd", "Interstitial"));
        assertEquals(1, registros("TAG", NO_LISTO));
    }

    @Test
    public void eachListFailsOnAttachToAHostWithoutItsInterface() {
        // Each list is added with no container to a plain FragmentActivity. Attaching must throw
        // ClassCastException whose message names interface i + 1; getting past commitNow fails the
        // test.
        FragmentActivity ajena = Robolectric.setupActivity(FragmentActivity.class);
        Fragment[] listas = {new ListaColeccion1(), new ListaColeccion2(), new ListaColeccion3()};
        for (int i = 0; i < listas.length; i++) {
            try {
                ajena.getSupportFragmentManager().beginTransaction().add(listas[i], null).commitNow();
                throw new AssertionError("attached to a host without the interface");
            } catch (ClassCastException error) {
                assertTrue(error.getMessage(), error.getMessage().endsWith(
                        "debe implementar InterfaceColeccion" + (i + 1) + "."));
            }
        }
    }
}
