package com.norvavo.salesking.fragment;

/**
 * 問卷相片檢視 (503): the same image list as Fragment_AlbumsPreview, in the survey container.
 */
public class Fragment_SurveyAlbumsPreview extends Fragment_AlbumsPreview {
}
