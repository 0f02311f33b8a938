/*
 * Common fragment base that extends the AndroidX Fragment and declares no members.
 */
package com.seldarel.commonlib.base.viewModel;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

}
