package com.jalvilio.tonosdebotellas;

import static android.content.ContentValues.TAG;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jalvilio.tonosdebotellas.adapter.ListaAdapter;
import com.jalvilio.tonosdebotellas.modelo.ListaPojo;

import java.util.ArrayList;
import java.util.Objects;

/**
 * La clase ListaColeccion2 muestra la lista de SMS
 */

public class ListaColeccion2 extends Fragment {

    //Se declaran listas y witgets
    private ArrayList<ListaPojo> listaModelo;
    private ListView lista;
    private InterfaceColeccion2 implementacion;

    // Se asigna un controlador para el anuncio Intersticial
    private InterstitialAd anuncioIntersticial;
    // Acumulador contador de clicks para activar los anuncios intersticiales.
    /**
     * This counter is static, so it is shared by all ListaColeccion2 instances and persists across
     * fragment recreation. It is independent of the counters in the other list fragments.
     */
    private static int Acumulador = 0;

    /*
    Se extiende el Fragment con la función onAttach para asignar la interfaz con los datos que
    recibe en la función onclickListener
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement InterfaceColeccion2. The failure is reported here,
            // at attach time.
            implementacion = (InterfaceColeccion2) context;
        }catch(ClassCastException error ){
            throw new ClassCastException(context.toString() + "debe implementar InterfaceColeccion2.");
        }
    }

    public ListaColeccion2() {
        //Método constructor por defecto
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vistaColeccion = inflater.inflate(R.layout.fragmento_ringtones, container, false);
        // Inicializar anuncios Google AdMob
        MobileAds.initialize(Objects.requireNonNull(getContext()), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });
        // Configura el anuncio intersticial que aparecerá en tu app
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getContext(),getString(R.string.codigo_intersticial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The load completes asynchronously, so anuncioIntersticial may still be
                        // null at the fourth click.
                        anuncioIntersticial = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i(TAG, loadAdError.getMessage());
                        // Setting null on failure sends the click handler to the log branch.
                        anuncioIntersticial = null;
                    }
                });
        //Cargamos los títulos, subtitulos, links e imagenes para los SMS
        // de los resources
        String[] titulos = getResources().getStringArray(R.array.titulosSMS);
        String[] subtitulos = getResources().getStringArray(R.array.subtitulosSMS);
        String[] enlaces = getResources().getStringArray(R.array.linksSMS);
        TypedArray imagenlaces = getResources().obtainTypedArray(R.array.imagenesSMS);

        //Llenamos el Array de Modelo ListaPojo de acuerdo a los arrays anteriores
        listaModelo = new ArrayList<>();
        // The number of rows is taken from titulosSMS. The subtitle, link and image arrays need at
        // least that many entries or indexing throws. Non-resource image entries give id 0.
        for (int i = 0; i < titulos.length; i++) {
            listaModelo.add(new ListaPojo(titulos[i], subtitulos[i],
                    enlaces[i], imagenlaces.getResourceId(i, 0)));
        }
        imagenlaces.recycle();

        //Con el listaAdapter asociamos los componentes del Fragment para mostrar la lista
        ListaAdapter listAdapter = new ListaAdapter(getContext(), listaModelo);
        // The same layout and list id are used by all three list fragments.
        lista = vistaColeccion.findViewById(R.id.ListViewRingtones);
        lista.setAdapter(listAdapter);

        //El click de la lista envía la posición seleccionada.
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int posicion, long l) {
                //Asigna el acumulador desde 0 hasta 4 mediante un contador
                Acumulador = Acumulador + 1;
                //Al llegar a 4 activara el anuncio intersticial, volviendo a asignar el Acumulador a
                //0 para generar un nuevo ciclo.
                if(Acumulador == 4){
                    if (anuncioIntersticial != null) {
                        // requireNonNull throws if the fragment is no longer attached to an
                        // activity.
                        anuncioIntersticial.show(Objects.requireNonNull(getActivity()));
                    } else {
                        Log.d("TAG", "The interstitial ad wasn't ready yet.");
                    }
                    // Se reinicia el contador a 0
                    Acumulador = 0;
                }
                //Envia la respuesta a la función de la MainActivity
                implementacion.coleccion2Seleccionada(posicion);
            }
        });
        return vistaColeccion;
    }

    /**
     * Función que se dispara cuando se reinicia la actividad mostrando el titulo del Fragment
     */
    @Override
    public void onResume() {
        super.onResume();
        // Agregamos activity title en el Fragment cuanto empieza o se reanuda la actividad.
        getActivity().setTitle(R.string.titulo_encabezado_sms);
    }

    /**
     * Interfaz que recibe el click de la lista y lo envía a la MainActivity
     */
    public interface InterfaceColeccion2{
        void coleccion2Seleccionada(int posicion);
    }
}
