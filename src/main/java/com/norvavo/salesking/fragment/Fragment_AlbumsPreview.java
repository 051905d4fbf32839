/*
 * Lists saved images with their notes and tag names. onCreateView reads three parallel string
 * lists from the arguments and backs an ArrayAdapter with the uri list, so the number of rows
 * follows the uris alone. Each row overwrites the adapter's default text with the note plus the
 * tag names, which are looked up in the local task_tag table. Glide then loads the image into the
 * row.
 */
package com.norvavo.salesking.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvavo.salesking.R;
import com.norvavo.salesking.database.table.task_tag;
import com.norvavo.salesking.utils.FragmentUtils;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * 相片檢視 (501): the saved images of a matter, each with its note and tag names. The lists "uri",
 * "note" and "tag" line up by index; uris are local "file://" paths or, in the check flow, URLs.
 */
public class Fragment_AlbumsPreview extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_albums_preview, container, false);
        // With no arguments, all three lists are empty and the list shows no rows.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        final List<String> uris = list(args, FragmentUtils.BUNDLE_PHOTO_URI);
        final List<String> notes = list(args, FragmentUtils.BUNDLE_PHOTO_NOTE);
        final List<String> tags = list(args, FragmentUtils.BUNDLE_PHOTO_TAG);
        ListView lvAlbums = view.findViewById(R.id.lvAlbums);
        // The row count is uris.size(); notes and tags may be shorter, and checkText covers the
        // missing positions.
        lvAlbums.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_album_preview, R.id.tvAlbumNote, uris) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView fills tvAlbumNote with the uri text; the setText below replaces
                // it.
                View row = super.getView(position, convertView, parent);
                StringBuilder text = new StringBuilder(checkText(notes, position));
                String tagNames = tagNames(checkText(tags, position));
                // The newline is added only when a note comes before the tags; with note "Front"
                // and tags "A,B" the text is "Front\nA,B", and with no note it is just "A,B".
                if (!tagNames.isEmpty()) text.append(text.length() > 0 ? "\n" : "").append(tagNames);
                ((TextView) row.findViewById(R.id.tvAlbumNote)).setText(text);
                // Tied to this fragment, so Glide stops the loads when the fragment is destroyed.
                Glide.with(Fragment_AlbumsPreview.this).load(uris.get(position)).into((ImageView) row.findViewById(R.id.ivAlbum));
                return row;
            }
        });
        return view;
    }

    private static List<String> list(Bundle args, String key) {
        List<String> list = args.getStringArrayList(key);
        return list != null ? list : new ArrayList<String>();
    }

    private static String checkText(List<String> list, int position) {
        // A position past the end of a list is treated like a missing value.
        String text = position < list.size() ? list.get(position) : null;
        return text == null || text.equals("null") ? "" : text;
    }

    /** ",5,9," becomes the names of tags 5 and 9. */
    private static String tagNames(String ids) {
        StringBuilder names = new StringBuilder();
        // split drops trailing empty strings but keeps the leading one: ",5,9," gives {"", "5",
        // "9"}, and the empty part is skipped below.
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) continue;
            // One query per id; an id with no matching tag is skipped without leaving a gap in the
            // names.
            task_tag tag = DataSupport.where("task_tag_id = ?", id.trim()).findFirst(task_tag.class);
            if (tag != null) names.append(names.length() > 0 ? "," : "").append(tag.getTask_tag_name());
        }
        return names.toString();
    }
}
