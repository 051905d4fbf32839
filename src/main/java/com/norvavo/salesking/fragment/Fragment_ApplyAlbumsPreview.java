package com.norvavo.salesking.fragment;

/**
 * 申請單相片檢視 (505): the same image list as Fragment_AlbumsPreview, in the apply container.
 */
public class Fragment_ApplyAlbumsPreview extends Fragment_AlbumsPreview {
}
