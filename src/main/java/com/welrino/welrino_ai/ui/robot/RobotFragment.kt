/*
 * Lists bonded and nearby Bluetooth devices under two robot tabs and opens a connection dialog for
 * the device the user picks. Tab 0 holds devices whose name contains "LEGO Hub@", and tab 1 holds
 * the other bonded devices along with a mailbox or socket choice. The selected tab position is
 * read again by the list refresh, the discovery receiver and connectToDevice, so each of them acts
 * per tab. onCreateView binds the views, asks for permissions and registers the discovery
 * receiver, which onDestroyView unregisters. connectToDevice puts the device on the messenger and
 * reports the outcome from the dialog's cancel and dismiss listeners, which share the
 * connectionCancelled flag.
 */
package com.welrino.welrino_ai.ui.robot

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrino.welrino_ai.MainActivity
import com.welrino.welrino_ai.R
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import snackbar.CustomSnackbar
import adapters.DeviceAdapter
import dialogs.HubConnectionDialog
import dialogs.MailboxConnectionDialog
import dialogs.SocketConnectionDialog
import tooltip.TooltipBuilder
import tooltip.TooltipType
import bluetooth.messaging.BluetoothMessenger

// RobotFragment는 로봇 연결과 관련된 UI와 로직을 담당하는 Fragment 클래스.
// 이 클래스는 LEGO 스파이크 프라임과 EV3 로봇을 연결하고 관리한다.
class RobotFragment : Fragment() {

    // UI 요소들에 대한 lateinit 변수 선언.
    // 이들은 onCreateView에서 초기화됨.
    private lateinit var viewModel: RobotViewModel
    private lateinit var pairedDeviceList: RecyclerView
    private lateinit var btnScanDevice: Button
    private lateinit var scanDeviceList: RecyclerView
    private lateinit var btnMoreDetail: Button
    private lateinit var robotTypeTabLayout: TabLayout
    private lateinit var scanDeviceProgressBar: ProgressBar
    private lateinit var scanDeviceTextView: TextView

    /**
     * Set by the dialog's cancel listener and read, then reset, by its dismiss listener, so a
     * cancelled attempt shows only the cancel message and not also a failure message.
     */
    private var connectionCancelled: Boolean = false
    private lateinit var bluetoothAdapter: BluetoothAdapter

    private lateinit var ev3ConnectionLayout: ConstraintLayout
    private lateinit var mailbox: Button
    private lateinit var socket: Button

    /**
     * connectToDevice writes this messenger's device, and the dismiss listener reads its
     * isConnected to decide between the success and failure messages.
     */
    private val connectionManager: BluetoothMessenger = BluetoothMessenger.getInstance()
    /**
     * Starts true and is toggled by the mailbox and socket buttons; on tab 1 it picks
     * MailboxConnectionDialog when true and SocketConnectionDialog when false.
     */
    private var mailboxSelected: Boolean = true

    // 장치 리스트를 표시하기 위한 어댑터 초기화.
    private val scanDeviceAdapter = DeviceAdapter(this)
    /**
     * The scan adapter holds discovery results, and the paired adapter holds bonded devices for
     * the current tab.
     */
    private val pairedDeviceAdapter = DeviceAdapter(this)

    // 권한 요청 콜백을 등록.
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { }

    /**
     * The result is ignored and onCreateView does not wait for it, so the paired list fills on the
     * refresh in onResume after the system prompt returns.
     */
    private val enableBluetoothLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    // 블루투스 권한 요청 함수.
    private fun requestBluetoothPermissions() {
        // S is API 31 and R is API 30, so exactly one branch runs: API 31 and above asks for scan
        // and connect, and API 30 and below asks for fine location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionLauncher.launch(
                arrayOf(
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT
                )
            )
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            permissionLauncher.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            )
        }
    }

    // 장치 리스트를 새로고침하는 함수.
    @SuppressLint("NotifyDataSetChanged")
    private fun refreshDeviceList() {
        // Clearing first keeps the refresh on every resume from duplicating entries.
        pairedDeviceAdapter.clear()
        (when (robotTypeTabLayout.selectedTabPosition) {
            // If no tab is selected the position is -1, the else branch runs, and the list stays
            // empty.
            0 -> getHubDevices()
            1 -> getNonHubDevices()
            else -> setOf()
        }).forEach {
            pairedDeviceAdapter.add(it)
        }
    }

    // 비허브 장치 목록을 가져오는 함수.
    @SuppressLint("MissingPermission")
    private fun getNonHubDevices() : Set<BluetoothDevice> {
        // On API 31 and above without BLUETOOTH_CONNECT, this asks for permissions and returns an
        // empty set; the list fills on a later refresh once access is granted.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R &&
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            requestBluetoothPermissions()
            return setOf()
        }
        // Tab 1 shows every bonded device whose name lacks "LEGO Hub@". The hub tab shows the
        // opposite subset. A device whose name is not known yet is in neither.
        return bluetoothAdapter.bondedDevices.filter { device -> device.name?.contains("LEGO Hub@") == false }.toSet()
    }

    // 허브 장치 목록을 가져오는 함수.
    @SuppressLint("MissingPermission")
    private fun getHubDevices() : Set<BluetoothDevice> {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R &&
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            requestBluetoothPermissions()
            return setOf()
        }
        // For an unnamed device, name?.contains yields null and null == true is false, so that
        // device is left out here, just as null == false leaves it out of the other tab.
        return bluetoothAdapter.bondedDevices.filter { device -> device.name?.contains("LEGO Hub@") == true }.toSet()
    }

    // 블루투스 검색 결과를 처리하는 BroadcastReceiver.
    @SuppressLint("MissingPermission")
    private val discoveryReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                BluetoothDevice.ACTION_FOUND -> {
                    val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                    // On tab 0 only names with the hub marker are added; on any other tab every
                    // device with a non-null name is added, even though the scan list is hidden on
                    // tab 1.
                    val shouldAddDevice = if (robotTypeTabLayout.selectedTabPosition == 0)
                        device?.name?.contains("LEGO Hub@") == true
                    else device?.name != null
                    if (shouldAddDevice) {
                        device?.let { scanDeviceAdapter.add(it) }
                    }
                }
                // Discovery has started, so the progress bar shows, the button turns into a cancel
                // control, and an indefinite snackbar warns that hub connections may fail during
                // the scan.
                BluetoothAdapter.ACTION_DISCOVERY_STARTED -> {
                    scanDeviceProgressBar.visibility = View.VISIBLE
                    btnScanDevice.text = getString(R.string.cancel)
                    // The snackbar is anchored to the activity's pager view instead of this
                    // fragment's root.
                    val view: View = requireActivity().findViewById(R.id.vp_fragment_pager)
                    val snackbar = CustomSnackbar.make(view, "주변 허브를 검색중입니다.\n" +
                            "검색중에는 허브와 연결이\n" +
                            "실패할 수 있습니다.", Snackbar.LENGTH_INDEFINITE)
                    // The action only dismisses the snackbar; the lambda's view parameter is
                    // unused.
                    snackbar.setAction {
                            view -> snackbar.dismiss()
                    }
                    snackbar.show()
                }
                // This runs when the scan ends on its own and when it is cancelled by the scan
                // button or a tab switch, restoring the idle state.
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                    scanDeviceProgressBar.visibility = View.GONE
                    btnScanDevice.text = getString(R.string.device_scan)
                }
            }
        }
    }

    // 기기 연결 메소드.
    @SuppressLint("MissingPermission")
    fun connectToDevice(device: BluetoothDevice, deviceName: String) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R &&
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            requestBluetoothPermissions()
            return
        }
        // The device is set before any dialog is built, so connectSpike and the later isConnected
        // check refer to this device.
        connectionManager.device = device
        var connectionDialog: Dialog? = null

        when (robotTypeTabLayout.selectedTabPosition) {
            0 -> {
                // Only tab 0 starts a connection here, passing the dialog to connectSpike; tab 1
                // only builds a dialog, and for any other position the dialog stays null and
                // nothing is shown.
                connectionDialog = HubConnectionDialog(requireContext(), deviceName)
                // Back presses and outside touches cannot cancel the hub dialog.
                connectionDialog.setCancelable(false)
                connectionManager.connectSpike(connectionDialog)
            }

            1 -> {
                connectionDialog = if (mailboxSelected) {
                    MailboxConnectionDialog(requireContext(), deviceName)
                } else {
                    SocketConnectionDialog(requireContext(), deviceName)
                }
            }
        }

        // When the flag is not set, a connected messenger gives a success snackbar and switches
        // MainActivity to the main tab; otherwise a failure snackbar appears.
        connectionDialog?.setOnDismissListener {
            if (! connectionCancelled) {
                if (connectionManager.isConnected) {
                    val view: View = requireActivity().findViewById(R.id.vp_fragment_pager)
                    CustomSnackbar.make(view, "연결 성공!!", Snackbar.LENGTH_INDEFINITE)
                        .show()
                    (activity as MainActivity).selectTab(R.id.navigation_main)
                } else {
                    val view: View = requireActivity().findViewById(R.id.vp_fragment_pager)
                    CustomSnackbar.make(view, "연결 실패!!", Snackbar.LENGTH_INDEFINITE)
                        .show()
                }
            }
            // Reset on every dismiss, so the next attempt starts clean.
            connectionCancelled = false
        }
        // Dialog.cancel calls the cancel listener before it dismisses, so the flag is set in time
        // for the dismiss listener to skip the success and failure messages.
        connectionDialog?.setOnCancelListener {
            val view: View = requireActivity().findViewById(R.id.vp_fragment_pager)
            CustomSnackbar.make(view, "연결 취소!!", Snackbar.LENGTH_INDEFINITE)
                .show()
            connectionCancelled = true
        }
        connectionDialog?.show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        viewModel = ViewModelProvider(this)[RobotViewModel::class.java]
        val root = inflater.inflate(R.layout.fragment_robot, container, false)
        ev3ConnectionLayout = root.findViewById(R.id.ev3_connection_layout)
        mailbox = root.findViewById(R.id.btn_mailbox)
        socket = root.findViewById(R.id.btn_socket)
        pairedDeviceList = root.findViewById(R.id.paired_device_list)
        btnScanDevice = root.findViewById(R.id.btn_scan_device)
        scanDeviceList = root.findViewById(R.id.scan_device_list)
        robotTypeTabLayout = root.findViewById(R.id.robot_type_tablayout)
        btnMoreDetail = root.findViewById(R.id.btn_more_detail)
        scanDeviceProgressBar = root.findViewById(R.id.pb_scan_device)
        scanDeviceTextView = root.findViewById(R.id.tv_scan_device)
        val bluetoothManager = (requireContext().getSystemService(Context.BLUETOOTH_SERVICE)) as BluetoothManager
        bluetoothAdapter = bluetoothManager.adapter
        // Permissions are asked for each time the view is created, and the grant result is not
        // waited on.
        requestBluetoothPermissions()
        // If Bluetooth is off, the system enable prompt is launched, but setup continues without
        // waiting for it.
        if (! bluetoothAdapter.isEnabled) {
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            enableBluetoothLauncher.launch(enableBtIntent)
        }

        // A tab switch stops any scan, drops old scan results, toggles the scan controls against
        // the EV3 layout and reloads the paired list for the new tab.
        robotTypeTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                bluetoothAdapter.cancelDiscovery()
                scanDeviceAdapter.clear()
                when (tab.position) {
                    0 -> {
                        ev3ConnectionLayout.visibility = View.GONE
                        scanDeviceList.visibility = View.VISIBLE
                        btnScanDevice.visibility = View.VISIBLE
                        scanDeviceTextView.visibility = View.VISIBLE
                    }
                    1 -> {
                        ev3ConnectionLayout.visibility = View.VISIBLE
                        scanDeviceList.visibility = View.GONE
                        btnScanDevice.visibility = View.GONE
                        scanDeviceTextView.visibility = View.GONE
                    }
                }
                refreshDeviceList()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        mailbox.setOnClickListener {
            // The blue_0 tint marks the chosen mode and blue_4 the other one.
            mailbox.backgroundTintList = ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.blue_0, null))
            socket.backgroundTintList = ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.blue_4, null))
            mailboxSelected = true
        }

        socket.setOnClickListener {
            mailbox.backgroundTintList = ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.blue_4, null))
            socket.backgroundTintList = ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.blue_0, null))
            mailboxSelected = false
        }

        pairedDeviceList.adapter = pairedDeviceAdapter
        pairedDeviceList.layoutManager = LinearLayoutManager(context)
        scanDeviceList.adapter = scanDeviceAdapter
        scanDeviceList.layoutManager = LinearLayoutManager(context)
        // This first fill checks only fine location and always uses the hub filter; the
        // refreshDeviceList in onResume, which follows onCreateView, clears it and refills it for
        // the selected tab.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) ==
        PackageManager.PERMISSION_GRANTED) {
            bluetoothAdapter.bondedDevices.filter { device -> device.name?.contains("LEGO Hub@") == true }.forEach {
                pairedDeviceAdapter.add(it)
            }
        }
        val filter = IntentFilter(BluetoothDevice.ACTION_FOUND)
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
        // Registered on the context on each view creation and paired with the unregister in
        // onDestroyView.
        requireContext().registerReceiver(discoveryReceiver, filter)
        btnScanDevice.setOnClickListener {
            // The same button starts a scan or, if one is running, cancels it.
            if (bluetoothAdapter.isDiscovering) {
                bluetoothAdapter.cancelDiscovery()
            } else {
                // Old results are cleared before a new scan, so each scan lists only what it
                // finds.
                scanDeviceAdapter.clear()
                bluetoothAdapter.startDiscovery()
            }
        }
        btnMoreDetail.setOnClickListener {
            val openUri = Intent(Intent.ACTION_VIEW)
            // The page address comes from a string resource and is opened in any app that handles
            // ACTION_VIEW.
            openUri.data = Uri.parse(getString(R.string.more_description_uri))
            startActivity(openUri)
        }
        // The lookup is nullable, so a layout without this button skips the listener.
        root.findViewById<ImageButton?>(R.id.ibtn_nearby_devices_tooltip)?.setOnClickListener {
            val builder = TooltipBuilder(requireContext(), TooltipType.MyDevicesTooltip.INSTANCE)
            builder.show()
        }
        root.findViewById<ImageButton?>(R.id.ibtn_ev3_connection_tooltip)?.setOnClickListener {
            val builder = TooltipBuilder(requireContext(), TooltipType.Ev3ConnectionTooltip.INSTANCE)
            builder.show()
        }
        return root
    }

    @SuppressLint("MissingPermission")
    override fun onDestroyView() {
        super.onDestroyView()
        // context? skips the unregister call when the fragment is no longer attached.
        context?.unregisterReceiver(discoveryReceiver)
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on every resume picks up new bonds and permissions granted while the fragment
        // was in the background.
        refreshDeviceList()
    }
}
