/*
 * Fragment base for screens backed by an ErrorHandlingViewModel subtype: on view creation it runs
 * setupViews(), observeData(), then onViewReady(), so observers attach after views exist and
 * before the ready hook.
 */
package app.ui.loadmore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class ViewModelFragment<out VM: ErrorHandlingViewModel>: BaseFragment() {
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		setupViews()
		observeData()
		onViewReady()
	}
	
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
			inflater.inflate(getLayoutId(), container, false)
	
	override fun onDestroyView() {
		super.onDestroyView()
	}
	
	/**
	 * Optional for subclasses to observe LiveData, etc
	 */
	protected open fun observeData() {}
	
}
