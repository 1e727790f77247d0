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
 * La clase ListaColeccion3 muestra la lista de Especiales
 */

public class ListaColeccion3 extends Fragment {

    //Se declaran listas y witgets
    private ArrayList<ListaPojo> listaModelo;
    private ListView lista;
    private InterfaceColeccion3 implementacion;

    // Se asigna un controlador para el anuncio Intersticial
    private InterstitialAd anuncioIntersticial;
    // Acumulador contador de clicks para activar los anuncios intersticiales.
    /**
     * The counter is static, so it is shared across all ListaColeccion3 instances and outlives the
     * fragment's views. Each list class has its own separate counter.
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
            // Attaching requires a host that implements InterfaceColeccion3. Otherwise it fails
            // immediately with a descriptive message.
            implementacion = (InterfaceColeccion3) context;
        }catch(ClassCastException error ){
            throw new ClassCastException(context.toString() + "debe implementar InterfaceColeccion3.");
        }
    }

    public ListaColeccion3() {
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
                        // Loading is asynchronous, so anuncioIntersticial can still be null when
                        // the fourth click arrives.
                        anuncioIntersticial = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i(TAG, loadAdError.getMessage());
                        // A failed load leaves no ad, so the click handler logs instead of showing
                        // one.
                        anuncioIntersticial = null;
                    }
                });
        //Cargamos los títulos, subtitulos, links e imagenes para los Especiales
        // de los resources
        String[] titulos = getResources().getStringArray(R.array.titulosEspeciales);
        String[] subtitulos = getResources().getStringArray(R.array.subtitulosEspeciales);
        String[] enlaces = getResources().getStringArray(R.array.linksEspeciales);
        TypedArray imagenlaces = getResources().obtainTypedArray(R.array.imagenesEspeciales);

        listaModelo = new ArrayList<>();

        // The row count follows titulosEspeciales. The other three arrays must be at least as long
        // or indexing throws ArrayIndexOutOfBoundsException. Image entries that are not resources
        // yield 0.
        for (int i = 0; i < titulos.length; i++) {
            listaModelo.add(new ListaPojo(titulos[i], subtitulos[i],
                    enlaces[i], imagenlaces.getResourceId(i, 0)));
        }
        imagenlaces.recycle();

        //Con el listaAdapter asociamos los componentes del Fragment para mostrar la lista
        ListaAdapter listAdapter = new ListaAdapter(getContext(), listaModelo);
        //Se reutiliza la misma vista de lista en los tres Fragment
        lista = vistaColeccion.findViewById(R.id.ListViewRingtones);
        lista.setAdapter(listAdapter);

        // Each click counts toward the ad cycle and is then forwarded to the host.
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int posicion, long l) {
                //Asigna el acumulador desde 0 hasta 4 mediante un contador
                Acumulador = Acumulador + 1;
                //Al llegar a 4 activara el anuncio intersticial, volviendo a asignar el Acumulador a
                //0 para generar un nuevo ciclo.
                if(Acumulador == 4){
                    if (anuncioIntersticial != null) {
                        // requireNonNull throws if the fragment has been detached.
                        anuncioIntersticial.show(Objects.requireNonNull(getActivity()));
                    } else {
                        Log.d("TAG", "The interstitial ad wasn't ready yet.");
                    }
                    // Se reinicia el contador a 0
                    Acumulador = 0;
                }
                //Envia la respuesta a la función de la MainActivity
                implementacion.coleccion3Seleccionada(posicion);
            }
        });
        return vistaColeccion;
    }

    /**
     * Función que se dispara cuando se reinicia la actividad mostrando el titulo del Fragment
     */
    @Override
    public void onResume() {
        // The title is reapplied on every resume.
        super.onResume();
        // Agregamos activity title en el Fragment cuanto empieza o se reanuda la actividad.
        getActivity().setTitle(R.string.titulo_encabezado_especiales);
    }

    /**
     * Interfaz que recibe el click de la lista y lo envía a la MainActivity
     */
    public interface InterfaceColeccion3{
        void coleccion3Seleccionada(int posicion);
    }
}
