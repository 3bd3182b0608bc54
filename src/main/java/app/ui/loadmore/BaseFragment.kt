/*
 * Base fragment that inflates the layout from getLayoutId(), runs setupViews() and then
 * onViewReady() once the view exists, and acts as a main-thread coroutine scope that is cancelled
 * in onDestroy.
 */
package app.ui.loadmore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

abstract class BaseFragment: Fragment(), CoroutineScope by MainScope() {
	
	/**
	 * Both hooks run before super.onViewCreated, so subclasses must not depend on anything that
	 * call sets up.
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		setupViews()
		onViewReady()
		super.onViewCreated(view, savedInstanceState)
	}
	
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
			inflater.inflate(getLayoutId(), container, false)
	
	override fun onDestroy() {
		super.onDestroy()
		cancel() // Cancel all coroutines in this CoroutineScope.
	}
	
	override fun onDestroyView() {
		super.onDestroyView()
	}
	
	protected abstract fun getLayoutId(): Int
	
	protected abstract fun setupViews()
	
	protected open fun onViewReady() { } // Optional hook for subclasses, called after setupViews()
	
}
