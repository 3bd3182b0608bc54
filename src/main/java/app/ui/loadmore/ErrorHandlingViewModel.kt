/*
 * View model base that launches work in viewModelScope and posts any caught Throwable to
 * exceptions for the UI to observe.
 */
package app.ui.loadmore

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

open class ErrorHandlingViewModel: ViewModel() {
	
	val exceptions: MutableLiveData<Throwable> = MutableLiveData()
	val messages: MutableLiveData<String> = MutableLiveData()
	
	/**
	 * Passes true, so a cancellation is also posted to exceptions rather than rethrown; catch and
	 * finally blocks are empty.
	 */
	fun runSafely(tryBlock: suspend CoroutineScope.() -> Unit) = launchBlock {
		executeTryCatch(tryBlock, { }, { }, true)
	}
	
	fun launchBlock(block: suspend CoroutineScope.() -> Unit) {
		viewModelScope.launch { block() }
	}
	
	/**
	 * coroutineScope makes the blocks run in the caller's context and waits for children launched
	 * inside tryBlock.
	 */
	suspend fun executeTryCatch(
			tryBlock: suspend CoroutineScope.() -> Unit,
			catchBlock: suspend CoroutineScope.(Throwable) -> Unit,
			finallyBlock: suspend CoroutineScope.() -> Unit,
			handleCancellationExceptionManually: Boolean
	) = coroutineScope {
		try            { tryBlock() }
		catch (e: Throwable) {
			
			// Rethrowing keeps normal coroutine cancellation working when the caller opts out of
			// handling it.
			if (e is CancellationException && !handleCancellationExceptionManually)
				throw e
			exceptions.value = e
			catchBlock(e)
		}
		finally        { finallyBlock() }
	}
	
}
