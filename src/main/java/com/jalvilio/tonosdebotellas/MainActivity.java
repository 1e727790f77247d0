/*
 * Hosts every screen as a fragment in one container. It starts on the first collection's list. The
 * options menu swaps in another list or the policies page. A row tap reported through a list's
 * interface opens that collection's player. Every change after the first goes through mostrar,
 * which replaces the container's fragment and records the change on the back stack, so back
 * returns to the previous screen.
 */
package com.jalvilio.tonosdebotellas;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Actividad de inicio: aloja las listas, los reproductores y la página de políticas en un solo
 * contenedor. Cada pantalla nueva va a la pila de retroceso.
 */
public class MainActivity extends FragmentActivity implements ListaColeccion1.InterfaceColeccion1,
        ListaColeccion2.InterfaceColeccion2, ListaColeccion3.InterfaceColeccion3 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Al recrearse, el FragmentManager restaura la pantalla que estaba visible.
        if (savedInstanceState == null) {
            // The first list is added without a back-stack entry, so back from it leaves the
            // activity instead of emptying the container.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.contenedor, new ListaColeccion1())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_principal, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_ringtones) {
            // Each menu choice builds a fresh fragment and stacks it, even when the same list is
            // already showing, so each choice costs one more back press.
            mostrar(new ListaColeccion1());
        } else if (id == R.id.menu_sms) {
            mostrar(new ListaColeccion2());
        } else if (id == R.id.menu_especiales) {
            mostrar(new ListaColeccion3());
        } else if (id == R.id.menu_politicas) {
            mostrar(new PoliticasFragmento());
        } else {
            // Items not handled here go to the superclass, and its answer is returned as is.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void coleccion1Seleccionada(int posicion) {
        // posicion is the tapped row. The tests read it back from the player's arguments under the
        // key col1, col2 or col3.
        mostrar(PlayerColeccion1.getInstance(posicion));
    }

    @Override
    public void coleccion2Seleccionada(int posicion) {
        mostrar(PlayerColeccion2.getInstance(posicion));
    }

    @Override
    public void coleccion3Seleccionada(int posicion) {
        mostrar(PlayerColeccion3.getInstance(posicion));
    }

    /**
     * The back-stack entry has no name. Back reverses this replace and puts the previous fragment
     * back in the container.
     */
    private void mostrar(Fragment fragmento) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.contenedor, fragmento)
                .addToBackStack(null)
                .commit();
    }
}
