/*
 * Wires the app's repositories and ViewModels together with Koin. One module declares each
 * repository as a single shared instance, and the other declares ViewModel factories that pull
 * their repository out of the container with get when a ViewModel is first requested. Both modules
 * are handed out together by getModules, because the factories only resolve if the repository
 * definitions are loaded in the same container.
 */
package app.di

import app.order.OrderRepository
import app.order.OrderViewModel
import app.orderhistory.OrderListViewModel
import app.login.LoginViewModel
import app.payment.PayViewModel
import app.setting.SettingsRepository
import com.ralvovio.paperwalk.ui.coupon.CouponViewModel
import com.ralvovio.paperwalk.ui.reduce.ReduceViewModel
import feedback.FeedRepository
import feedback.FeedbackViewModel
import subsetting.SubSettingsRepository
import viewmodel.SubSettingsViewModel
import app.setting.SettingsViewModel
import app.repo.PaperRepository
import app.repo.PaperUploadViewModel
import app.main.MainRepository
import app.main.MainViewModel
import app.paging.PageRepository
import app.paging.PagingViewModel
import app.coupon.ui.CouponRepository
import app.coupon.ui.CouponListViewModel
import checklist.CheckRepository
import checklist.CheckViewModel
import document.DocumentRepository
import document.DocumentPreviewViewModel
import filelist.FileListViewModel
import report.viewmodel.ReportRepository
import report.viewmodel.ReportListViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

object DiModules {

    /**
     * Koin creates a single lazily on its first get and then returns that same instance for the
     * container's lifetime, so every ViewModel asking for one type shares its state.
     */
    private val singleModule = module {
        single<PaperRepository> { PaperRepository() }
        // Three unrelated OrderRepository classes are registered, from app.order, app.orderhistory and
        // app.repository; the explicit type argument on each get picks which one a ViewModel receives.
        single<app.orderhistory.OrderRepository> { app.orderhistory.OrderRepository() }
        single<SettingsRepository> { SettingsRepository() }
        single<MainRepository> { MainRepository() }
        single<CheckRepository> { CheckRepository() }
        single<PageRepository> { PageRepository() }
        // The unqualified OrderRepository is app.order.OrderRepository through the import, and
        // only OrderViewModel requests it.
        single<OrderRepository> { OrderRepository() }
        single<app.repository.OrderRepository> { app.repository.OrderRepository() }
        single<DocumentRepository> { DocumentRepository() }
        single<CouponRepository> { CouponRepository() }
        single<FeedRepository> { FeedRepository() }
        single<SubSettingsRepository> { SubSettingsRepository() }
        single<ReportRepository> { ReportRepository() }
    }

    /**
     * A viewModel definition builds a new instance for each ViewModelStore owner that requests it,
     * and the Android ViewModel store keeps it across configuration changes; the repositories
     * inside still come from the singles above.
     */
    private val factoryModule = module {
        viewModel {
            val paperRepository = get<PaperRepository>()
            PaperUploadViewModel(paperRepository)
        }

        viewModel {
            // The unqualified name resolves to app.login.LoginViewModel through the import; it
            // takes no constructor dependencies.
            LoginViewModel()
        }
        // Distinct type from app.login.LoginViewModel, so both definitions coexist without one
        // overriding the other.
        viewModel {
            ui.login.LoginViewModel()
        }

        viewModel {
            // If no single of this exact type were registered, get would throw when the ViewModel
            // is created, not when the modules load.
            val orderRepository = get<OrderRepository>()
            OrderViewModel(orderRepository)
        }

        viewModel {
            val orderRepository = get<app.orderhistory.OrderRepository>()
            OrderListViewModel(orderRepository)
        }

        viewModel {
            val settingsRepository = get<SettingsRepository>()
            SettingsViewModel(settingsRepository)
        }


        viewModel {
            val mainRepository = get<MainRepository>()
            MainViewModel(mainRepository)
        }

        viewModel {
            val checkRepository = get<CheckRepository>()
            CheckViewModel(checkRepository)
        }



        viewModel {
            val pagerRepository = get<PageRepository>()
            PagingViewModel(pagerRepository)
        }

        viewModel {
            // The app.repository variant is used only here, so ReduceViewModel's order state is
            // separate from both OrderViewModel's and OrderListViewModel's.
            val orderRepository = get<app.repository.OrderRepository>()
            ReduceViewModel(orderRepository)
        }

        viewModel {
            FileListViewModel()
        }

        viewModel {
            val feedRepository = get<FeedRepository>()
            FeedbackViewModel(feedRepository)
        }

        viewModel {
            // The get call is inlined here, but it returns the same CouponRepository single that
            // CouponListViewModel receives.
            CouponViewModel(get<CouponRepository>())
        }

        viewModel {
            val subSettingsRepository = get<SubSettingsRepository>()
            SubSettingsViewModel(subSettingsRepository)
        }

        viewModel {
            val documentRepository = get<DocumentRepository>()
            DocumentPreviewViewModel(documentRepository)
        }


        viewModel {
            val couponRepository = get<CouponRepository>()
            CouponListViewModel(couponRepository)
        }

        viewModel {
            val reportRepository = get<ReportRepository>()
            ReportListViewModel(reportRepository)
        }


        viewModel {
            // Same app.orderhistory.OrderRepository instance that OrderListViewModel receives, so both
            // see the same repository state.
            val payOrderRepository = get<app.orderhistory.OrderRepository>()
            PayViewModel(payOrderRepository)
        }
    }

    /**
     * Definitions are looked up by type when get runs, so the factory module can come first in
     * this list.
     */
    private val modules = listOf(factoryModule, singleModule)

    /**
     * The same list instance is returned on each call, and loading it registers both modules at
     * once.
     */
    fun getModules(): List<Module> {
        return modules
    }

}
