/*
 * Starts MainActivity and prints the action bar title, then the visible view tree as an indented
 * outline of class names, resource names and texts. It then draws the decor view into an ARGB
 * bitmap using native graphics and writes it out as a PNG.
 */
package com.jalvilio.tonosdebotellas;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a user does: MainActivity under Robolectric (the device here). Prints the
 * screen and saves it to target/pantalla.png. Run it with: mvn -q -B test -Dtest=Arranque
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

    @Test
    public void iniciar() throws Exception {
        MainActivity actividad = Robolectric.setupActivity(MainActivity.class);
        // Runs posted work, such as the first list's layout, before the tree is printed and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View raiz = actividad.getWindow().getDecorView();
        System.out.println("== " + actividad.getActionBar().getTitle() + " ==");
        imprimir(raiz, "");
        // The bitmap takes the decor view's laid-out size. NATIVE graphics mode is what makes the
        // draw produce real pixels.
        Bitmap imagen = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(imagen));
        // The path is relative to the working directory, and the target folder must exist for the
        // stream to open.
        try (FileOutputStream salida = new FileOutputStream("target/pantalla.png")) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("Pantalla guardada en target/pantalla.png");
    }

    private static void imprimir(View vista, String sangria) {
        // Invisible and gone views are skipped together with everything under them.
        if (vista.getVisibility() != View.VISIBLE) {
            return;
        }
        String linea = vista.getClass().getSimpleName();
        // Only ids above 0x7f000000, the app's own resource range, are printed by name; other
        // views show their class alone.
        if (vista.getId() != View.NO_ID && vista.getId() > 0x7f000000) {
            linea += " #" + vista.getResources().getResourceEntryName(vista.getId());
        }
        // Empty text is left off, so quotes appear only for views that show something.
        if (vista instanceof TextView && ((TextView) vista).getText().length() > 0) {
            linea += " \"" + ((TextView) vista).getText() + "\"";
        }
        System.out.println(sangria + linea);
        if (vista instanceof ViewGroup) {
            ViewGroup grupo = (ViewGroup) vista;
            for (int i = 0; i < grupo.getChildCount(); i++) {
                // Each level of depth adds two spaces of indentation.
                imprimir(grupo.getChildAt(i), sangria + "  ");
            }
        }
    }
}
