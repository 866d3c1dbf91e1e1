package com.obvono.libraries.healthconnect.screens

import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.datastore.core.e
import androidx.health.connect.client.PermissionController
import androidx.lifecycle.lifecycleScope
import com.obvono.libraries.healthconnect.databinding.ActivityHealthConnectBinding
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The Health Connect screen, opened from the main screen's Health Connect logo (action
 * `com.obvono.libraries.healthconnect.HealthConnectActivity.open`). Its buttons are
 * [HealthConnectClickListener]s; [refresh] shows the install/update, granted or not-granted state.
 */
class HealthConnectActivity : AppCompatActivity() {

    val viewModel: Lazy<HealthConnectViewModel> = viewModel<HealthConnectViewModel>()

    lateinit var binding: ActivityHealthConnectBinding

    val permissionsLauncher: ActivityResultLauncher<Set<String>> =
        registerForActivityResult(PermissionController.createRequestPermissionResultContract()) { granted ->
            // Once all are granted, the example records are written to the FHIR store
            if (granted.containsAll(viewModel.value.permissions)) {
                lifecycleScope.launch { viewModel.value.manager.writeExampleRecords() }
            }
            refresh()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHealthConnectBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.connectAction.setOnClickListener(HealthConnectClickListener(this, 0))
        binding.updateAction.setOnClickListener(HealthConnectClickListener(this, 1))
        binding.closeAction.setOnClickListener(HealthConnectClickListener(this, 2))
        binding.settingsAction.setOnClickListener(HealthConnectClickListener(this, 3))
        binding.connectedAction.setOnClickListener(HealthConnectClickListener(this, 4))
    }

    override fun onResume() {
        super.onResume()
        // Also on the way back from the store, Health Connect's settings or its permission screen
        refresh()
    }

    /** Shows the state Health Connect is in (variant 17 of [e]). */
    private fun refresh() {
        lifecycleScope.launch { e(this@HealthConnectActivity, 17).invoke(null) }
    }
}
