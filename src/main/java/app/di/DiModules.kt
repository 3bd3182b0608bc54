package app.di

import order.OrderRepository
import app.order.OrderViewModel
import app.order2.OrderListViewModel
import login.LoginViewModel
import app.payment.PayViewModel
import app.repository.ReduceViewModel
import app.setting.SettingsRepository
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
import subsetting.SubSettingsRepository
import subsetting.SubSettingsViewModel
import notice.NoticeRepository
import notice.NoticeViewModel
import feed.FeedRepository
import feed.FeedViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import app.di2.Module
import org.koin.dsl.module

object DiModules {

    /**
     * Each single is one shared instance per Koin container, built lazily on first request, so
     * every ViewModel asking for a type gets the same object.
     */
    private val singleModule = module {
        single<PaperRepository> { PaperRepository() }
        // Three unrelated OrderRepository classes are registered, from order, orderlist and
        // reduce; the explicit type argument on each get picks which one a ViewModel receives.
        single<orderlist.OrderRepository> { orderlist.OrderRepository() }
        single<SettingsRepository> { SettingsRepository() }
        single<NoticeRepository> { NoticeRepository() }
        single<MainRepository> { MainRepository() }
        single<CheckRepository> { CheckRepository() }
        single<PageRepository> { PageRepository() }
        single<OrderRepository> { OrderRepository() }
        single<reduce.OrderRepository> { reduce.OrderRepository() }
        single<DocumentRepository> { DocumentRepository() }
        single<FeedRepository> { FeedRepository() }
        single<CouponRepository> { CouponRepository() }
        single<ReportRepository> { ReportRepository() }
        single<SubSettingsRepository> { SubSettingsRepository() }
    }

    /**
     * viewModel definitions create a new instance per ViewModelStoreOwner, which keeps it across
     * configuration changes; each repository passed in is still the shared single.
     */
    private val factoryModule = module {
        viewModel {
            val paperRepository = get<PaperRepository>()
            PaperUploadViewModel(paperRepository)
        }

        viewModel {
            LoginViewModel()
        }
        // Distinct type from login.LoginViewModel, so both definitions coexist without one
        // overriding the other.
        viewModel {
            login2.LoginViewModel()
        }

        viewModel {
            val orderRepository = get<OrderRepository>()
            OrderViewModel(orderRepository)
        }

        viewModel {
            val orderRepository = get<orderlist.OrderRepository>()
            OrderListViewModel(orderRepository)
        }

        viewModel {
            val settingsRepository = get<SettingsRepository>()
            SettingsViewModel(settingsRepository)
        }

        viewModel {
            val noticeRepository = get<NoticeRepository>()
            NoticeViewModel(noticeRepository)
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
            val orderRepository = get<reduce.OrderRepository>()
            ReduceViewModel(orderRepository)
        }

        viewModel {
            FileListViewModel()
        }

        viewModel {
            val documentRepository = get<DocumentRepository>()
            DocumentPreviewViewModel(documentRepository)
        }

        viewModel {
            val feedRepository = get<FeedRepository>()
            FeedViewModel(feedRepository)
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
            val subSettingsRepository = get<SubSettingsRepository>()
            SubSettingsViewModel(subSettingsRepository)
        }

        viewModel {
            // Same orderlist.OrderRepository instance that OrderListViewModel receives, so both
            // see the same repository state.
            val payOrderRepository = get<orderlist.OrderRepository>()
            PayViewModel(payOrderRepository)
        }
    }

    /**
     * Order here does not affect resolution, since get runs only when a ViewModel is created,
     * after both modules are loaded.
     */
    private val modules = listOf(factoryModule, singleModule)

    fun getModules(): List<Module> {
        return modules
    }

}
