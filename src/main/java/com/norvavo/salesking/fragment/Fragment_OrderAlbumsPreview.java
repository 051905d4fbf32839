package com.norvavo.salesking.fragment;

/**
 * 訂單相片檢視 (502): the same image list as Fragment_AlbumsPreview, in the order container.
 */
public class Fragment_OrderAlbumsPreview extends Fragment_AlbumsPreview {
}
