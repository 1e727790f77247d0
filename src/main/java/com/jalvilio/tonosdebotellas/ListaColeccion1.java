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
 * La clase ListaColeccion1 muestra la lista de RINGTONES
 */

public class ListaColeccion1 extends Fragment {

    //Se declaran listas y witgets
    private ArrayList<ListaPojo> listaModelo;
    private ListView lista;
    private InterfaceColeccion1 implementacion;

    // Se asigna un controlador para el anuncio Intersticial
    private InterstitialAd anuncioIntersticial;
    // Acumulador contador de clicks para activar los anuncios intersticiales.
    /**
     * Each counter is static, so it is shared by every instance of this class and survives the
     * fragment being recreated. ListaColeccion2 and ListaColeccion3 each keep their own separate
     * counter.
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
            // The host activity must implement InterfaceColeccion1. The cast is checked here so
            // that a wrong host fails on attach, not later on the first click.
            implementacion = (InterfaceColeccion1) context;
        }catch(ClassCastException error ){
            throw new ClassCastException(context.toString() + "debe implementar InterfaceColeccion1.");
        }
    }

    public ListaColeccion1() {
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
                        // The ad arrives asynchronously, so anuncioIntersticial can still be null
                        // when the fourth click happens.
                        anuncioIntersticial = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i(TAG, loadAdError.getMessage());
                        // Clearing the ad on failure makes the click handler take the log branch
                        // instead of showing.
                        anuncioIntersticial = null;
                    }
                });
        //Cargamos los títulos, subtitulos, links e imagenes para los Ringtones
        // de los resources
        String[] titulos = getResources().getStringArray(R.array.titulosRingtones);
        String[] subtitulos = getResources().getStringArray(R.array.subtitulosRingtones);
        String[] enlaces = getResources().getStringArray(R.array.linksRingtones);
        TypedArray imagenlaces = getResources().obtainTypedArray(R.array.imagenesRingtones);

        //Llenamos el Array de Modelo ListaPojo de acuerdo a los arrays anteriores
        listaModelo = new ArrayList<>();
        // The loop length comes from titulos only. The subtitle, link and image arrays must each
        // have at least as many entries, or indexing throws ArrayIndexOutOfBoundsException. An
        // image entry that is not a resource yields id 0.
        for (int i = 0; i < titulos.length; i++) {
            listaModelo.add(new ListaPojo(titulos[i], subtitulos[i],
                    enlaces[i], imagenlaces.getResourceId(i, 0)));
        }
        imagenlaces.recycle();

        //Con el listaAdapter asociamos los componentes del Fragment para mostrar la lista
        ListaAdapter listAdapter = new ListaAdapter(getContext(), listaModelo);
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
                        // requireNonNull throws if the fragment has been detached when the click
                        // arrives.
                        anuncioIntersticial.show(Objects.requireNonNull(getActivity()));
                    } else {
                        Log.d("TAG", "The interstitial ad wasn't ready yet.");
                    }
                    // Se reinicia el contador a 0
                    Acumulador = 0;
                }
                //Envia la respuesta a la función de la MainActivity
                implementacion.coleccion1Seleccionada(posicion);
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
        getActivity().setTitle(R.string.titulo_encabezado_ringtones);
    }

    /**
     * Interfaz que recibe el click de la lista y lo envía a la MainActivity
     */
    public interface InterfaceColeccion1{
        void coleccion1Seleccionada(int posicion);
    }
}
