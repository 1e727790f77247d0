/*
 * Turns each ListaPojo into a list row built from the lista_ringtones layout, filling in a title,
 * a subtitle and an image.
 */
package com.jalvilio.tonosdebotellas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvilio.tonosdebotellas.R;
import com.jalvilio.tonosdebotellas.modelo.ListaPojo;

import java.util.List;

public class ListaAdapter extends ArrayAdapter<ListaPojo> {

    public ListaAdapter(Context context, List<ListaPojo> lista) {
        super(context, R.layout.lista_ringtones, lista);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call without using convertView, and a null parent means
        // the parent's layout params are not applied.
        View item = LayoutInflater.from(getContext()).inflate(R.layout.lista_ringtones, null);
        TextView tit = item.findViewById(R.id.txt_titulo);
        TextView sub = item.findViewById(R.id.txt_subtitulo);
        ImageView iv = item.findViewById(R.id.imagen_menu);
        tit.setText(getItem(position).getTitulo());
        sub.setText(getItem(position).getSubtitulo());
        // getImagen must return a drawable resource id, since setImageResource treats the value as
        // one.
        iv.setImageResource(getItem(position).getImagen());
        return item;
    }
}
