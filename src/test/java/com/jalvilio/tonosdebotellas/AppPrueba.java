/*
 * Base for the app's Robolectric tests. Before each test it builds MainActivity and keeps the
 * controller and the activity in fields for subclasses. Robolectric runs the main looper only when
 * asked, so the helpers idle it around each action that posts work before the screen is read. A
 * subclass that recreates the activity must reassign actividad from controlador.
 */
package com.jalvilio.tonosdebotellas;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Starts MainActivity as the launcher does and moves through it as a user does. */
public abstract class AppPrueba {

    protected ActivityController<MainActivity> controlador;
    protected MainActivity actividad;

    @Before
    public void iniciarApp() {
        // setup runs the activity through creation to resume and makes it visible, so the first
        // list is already in the container.
        controlador = Robolectric.buildActivity(MainActivity.class).setup();
        actividad = controlador.get();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on, as time passes on the device. */
    protected void avanzar(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected void menu(int id) {
        idle();
        // Picks the item as the options menu would, reaching onOptionsItemSelected. Idling before
        // and after lets pending and resulting fragment transactions run.
        actividad.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0);
        idle();
    }

    protected void atras() {
        actividad.onBackPressed();
        idle();
    }

    protected Fragment pantalla() {
        idle();
        return actividad.getSupportFragmentManager().findFragmentById(R.id.contenedor);
    }

    protected ListView lista() {
        idle();
        // Every list screen uses this same ListView id, so this returns whichever list is in the
        // container.
        return actividad.findViewById(R.id.ListViewRingtones);
    }

    protected void tocar(int fila) {
        ListView lista = actividad.findViewById(R.id.ListViewRingtones);
        // The row position also serves as the id. The row must already be laid out, and this does
        // not idle, so callers idle before reading the screen it opens.
        lista.performItemClick(lista.getChildAt(fila), fila, fila);
    }

    protected static String texto(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }
}
