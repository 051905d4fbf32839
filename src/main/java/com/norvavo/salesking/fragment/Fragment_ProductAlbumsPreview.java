package com.norvavo.salesking.fragment;

/**
 * 商品相片檢視 (506): the same image list as Fragment_AlbumsPreview, in the product container.
 */
public class Fragment_ProductAlbumsPreview extends Fragment_AlbumsPreview {
}
