/*
 * Lets the user enroll an account in auto debit by supplying two images, a filled-in form and an
 * ID, and sending both to NLA.enrollAutoDebit. Tapping either slot's label or image sets
 * uploadingForm and opens a chooser. The gallery image (request code 1) or camera photo (request
 * code 2, written to cameraImagePath) comes back through onActivityResult, which uses
 * uploadingForm to pass it to setFormImage or setIdImage. The proceed button starts disabled and
 * is enabled once both bitmaps are held. Each time the user is sent to another app,
 * dashboardActivity.lockSuppressed is set, and onActivityResult or onResume clears it.
 */
package ph.com.calmebex.mypldtsmart.accountmanagement;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.IOException;

import ph.com.calmebex.mypldtsmart.App;
import ph.com.calmebex.mypldtsmart.R;
import ph.com.calmebex.mypldtsmart.api.NLA;
import ph.com.calmebex.mypldtsmart.fragment.BaseFragment;
import ph.com.calmebex.mypldtsmart.dashboard.DashboardListener;
import ph.com.calmebex.mypldtsmart.model.AccountDetailInfo;
import ph.com.calmebex.mypldtsmart.util.ImageUtils;
import ph.com.calmebex.mypldtsmart.util.PermissionPrefs;
import ph.com.calmebex.mypldtsmart.util.SessionPrefs;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;

public class AutoDebitFragment extends BaseFragment {

    static final String TAG = AutoDebitFragment.class.getSimpleName();
    private TextView formLabel;
    private TextView idLabel;
    private ImageView formImage;
    private ImageView idImage;
    private Button downloadFormButton;
    private Button proceedButton;
    /**
     * Host activity, set in onAttach and nulled in onDetach; it sets the dashboard title and
     * performs the back navigation from the success dialog.
     */
    DashboardListener listener;
    AccountDetailInfo accountDetails;
    /**
     * Images held for upload; proceed is enabled only when both are non-null, and its click
     * handler encodes both as base64 data URIs.
     */
    Bitmap formBitmap;
    Bitmap idBitmap;
    private String accountNo;
    /**
     * Which slot the next picked or captured image fills: true for the form, false for the ID. The
     * four click listeners set it before the chooser opens, and onActivityResult reads it when the
     * image returns.
     */
    private boolean uploadingForm = false;
    /**
     * Absolute path of the file the camera app writes to; launchCamera sets it and the request
     * code 2 branch reads it back.
     */
    private String cameraImagePath;

    public AutoDebitFragment() {
        // Required empty public constructor
    }

    /**
     * The account number and details travel in the arguments bundle, so they survive the fragment
     * being recreated. The keys must match the ones read back in onCreate.
     */
    public static AutoDebitFragment newInstance(AccountDetailInfo details, String accountNo) {
        AutoDebitFragment fragment = new AutoDebitFragment();
        Bundle args = new Bundle();
        args.putString("argAccountNo", accountNo);
        args.putParcelable("account_details_info", details);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The host must implement DashboardListener; attaching to any other host throws a
     * RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof DashboardListener) {
            listener = (DashboardListener) context;
        } else {
            throw new RuntimeException("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These are the values newInstance stored; with no arguments, accountNo and accountDetails
        // stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            accountNo = bundle.getString("argAccountNo");
            accountDetails = bundle.getParcelable("account_details_info");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_manage_auto_debit, container, false);
        formImage = view.findViewById(R.id.ivAutoDebitUploadForm);
        idImage = view.findViewById(R.id.ivAutoDebitUploadId);
        formLabel = view.findViewById(R.id.tvAutoDebitUploadForm);
        idLabel = view.findViewById(R.id.tvAutoDebitUploadId);
        downloadFormButton = view.findViewById(R.id.btnAutoDebitDownloadForm);
        proceedButton = view.findViewById(R.id.btnAutoDebitProceed);
        // Replaces the shared dashboard title; onDetach restores "Account Management" when the view goes
        // away.
        listener.showTitle("Enroll to auto debit agreement");
        // The label and the image of each slot open the same chooser; only the value of
        // uploadingForm differs.
        formLabel.setOnClickListener(v -> {
            uploadingForm = true;
            showUploadOptions();
        });
        formImage.setOnClickListener(v -> {
            uploadingForm = true;
            showUploadOptions();
        });
        idLabel.setOnClickListener(v -> {
            uploadingForm = false;
            showUploadOptions();
        });
        idImage.setOnClickListener(v -> {
            uploadingForm = false;
            showUploadOptions();
        });
        downloadFormButton.setOnClickListener(v -> {
            // Set before leaving for the browser so returning from it is not treated as a session
            // switch; onResume clears it again on resume.
            dashboardActivity.lockSuppressed = true;
            // A null, empty or malformed auto-debit URL shows a toast instead of opening a viewer.
            if (URLUtil.isValidUrl(accountDetails.getPostpaid().getAutoDebitUrl())) {
                String autoDebitUrl = accountDetails.getPostpaid().getAutoDebitUrl();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(autoDebitUrl));
                startActivity(i);
            } else {
                App.showToast("There is a problem getting the form. Please try again later.");
            }
        });
        // Starts disabled; only setFormImage or setIdImage can enable it, once both images exist,
        // and nothing in this class disables it again.
        setProceedEnabled(false);
        proceedButton.setOnClickListener(v -> {
            // Both bitmaps are encoded with ImageUtils.toBase64DataUri and sent with the account
            // number read from the arguments.
            showProgressDialog(null, getString(R.string.lbl_generic_wait));
            NLA.enrollAutoDebit(false, accountNo, ImageUtils.toBase64DataUri(formBitmap), ImageUtils.toBase64DataUri(idBitmap),
                    new AutoDebitEnrollCallback(this));
        });
        return view;
    }

    private void showUploadOptions() {
        Log.i("Upload", "Clicked to upload picture");
        // The click handler matches on these exact label strings, so renaming an option means
        // renaming it in the comparisons too.
        final CharSequence[] options = {"Take Photo", "Choose From Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select Options");
        builder.setItems(options, (dialog, item) -> {
            if (options[item].equals("Take Photo")) {
                dialog.dismiss();
                // Set before any branch, so the direct camera path below also carries the switch
                // flag.
                SessionPrefs.setSwitchActivity(true);
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_DENIED) {  // Permission not yet granted
                    // Only API 23 and above request permissions at run time; on older versions a
                    // denied camera permission leads to no action here.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (PermissionPrefs.isPermissionPermanentlyDenied(getActivity(),
                                Manifest.permission.CAMERA)) {
                            // The permission was permanently denied.
                            showPermissionSettingsDialog();
                        } else {
                            dashboardActivity.lockSuppressed = true;
                            SessionPrefs.setSwitchActivity(true);
                            // Request code 1 here is a permission request and is handled in onRequestPermissionsResult. It
                            // does not clash with activity-result code 1 (gallery) in onActivityResult, because
                            // the two arrive through separate callbacks.
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                        }
                    }
                } else {

                    // Permission already granted, so the camera opens straight away.
                    launchCamera();
                }
            } else if (options[item].equals("Choose From Gallery")) {
                dialog.dismiss();
                // The gallery picker is another app, so the same suppression as for the browser
                // applies.
                dashboardActivity.lockSuppressed = true;
                SessionPrefs.setSwitchActivity(true);
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 1: image picked from the gallery
                startActivityForResult(intent, 1);
            } else if (options[item].equals("Cancel")) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Does nothing when no app handles ACTION_IMAGE_CAPTURE or the file cannot be created; in the
     * second case the IOException is only printed.
     */
    private void launchCamera() {
        dashboardActivity.lockSuppressed = true;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = ImageUtils.createImageFile(getActivity());
                // Stored here because the path must survive the round trip to the camera app.
                cameraImagePath = photoFile.getAbsolutePath();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string must match the FileProvider declared for the app; otherwise
                // getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(getActivity(),
                        "ph.com.calmebex.mypldtsmart.provider", photoFile);
                // With EXTRA_OUTPUT set, the camera writes the full image to the file rather than
                // returning a thumbnail in the result intent; onActivityResult therefore reads the file from
                // cameraImagePath.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Request code 2: photo taken with the camera
                startActivityForResult(takePictureIntent, 2);
            }
        }
    }

    /**
     * Only the denied or cancelled outcome is acted on. After a grant nothing starts until the
     * user chooses Take Photo again, which then reaches launchCamera.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // If request is cancelled, the result arrays are empty.
            if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                App.showToast("Please enable the permission to proceed");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // Cleared first for every request code, since any result means the user is back from the
        // other app.
        dashboardActivity.lockSuppressed = false;
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // A null intent on RESULT_OK leaves both slots as they were.
                if (imageReturnedIntent != null) {
                    try {
                        Uri selectedImage = imageReturnedIntent.getData();
                        // Any failure while decoding the chosen image is caught and printed, and
                        // the slot keeps its previous bitmap.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(),
                                selectedImage);
                        if (uploadingForm) {
                            setFormImage(bitmap);
                        } else {
                            setIdImage(bitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                // Cancelling the picker only dismisses the progress dialog; neither slot changes.
                dismissProgressDialog();
            }
        } else if (requestCode == 2) {
            Log.i("camera", "Clicked to upload picture using SELECT_IMAGE_FROM_CAMERA");
            try {
                // The photo file is decoded before resultCode is checked. On any result other than
                // RESULT_OK the bitmap is dropped and only the progress dialog is dismissed. If
                // decoding throws, both steps are skipped.
                Bitmap bitmap = ImageUtils.loadCorrectedBitmap(getActivity(), cameraImagePath);
                if (resultCode == RESULT_OK) {
                    if (uploadingForm) {
                        setFormImage(bitmap);
                    } else {
                        setIdImage(bitmap);
                    }
                } else {
                    dismissProgressDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.i("camera", "Clicked to upload picture using SELECT_IMAGE_FROM_CAMERA");

        } else {
            // Other request codes go to the superclass.
            super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        }
    }

    /**
     * Shown when the camera permission is permanently denied; it opens this app's system details
     * screen, where the user must enable the permission by hand. The dialog cannot be cancelled,
     * so only its buttons close it.
     */
    private void showPermissionSettingsDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("We need to take a photo for " +
                "performing necessary task. Please permit the permission through "
                + "Settings screen.\n\nSelect Permissions -> Enable permission");
        builder.setCancelable(false);
        builder.setPositiveButton("Permit Manually", (dialog, which) -> {
            dialog.dismiss();
            dashboardActivity.lockSuppressed = true;
            SessionPrefs.setSwitchActivity(true);
            Intent intent = new Intent();
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        });
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    /**
     * Stores the form bitmap and enables proceed if the ID bitmap is also present. Glide then
     * shows the image with centerInside, which fits it inside the view without cropping.
     */
    private void setFormImage(Bitmap bitmap) {
        formBitmap = bitmap;
        if (bitmap != null && idBitmap != null) {
            setProceedEnabled(true);
        }
        RequestBuilder<Bitmap> builder = Glide.with(getContext())
                .asBitmap();
        builder.load(bitmap);
        builder.apply(new RequestOptions()
                .centerInside()
        );
        builder.into(formImage);
    }

    /**
     * Mirrors setFormImage for the ID slot. Because the two share the enable condition, whichever
     * image arrives second enables proceed.
     */
    private void setIdImage(Bitmap bitmap) {
        idBitmap = bitmap;
        if (formBitmap != null && bitmap != null) {
            setProceedEnabled(true);
        }
        RequestBuilder<Bitmap> builder = Glide.with(getContext())
                .asBitmap();
        builder.load(bitmap);
        builder.apply(new RequestOptions()
                .centerInside()
        );
        builder.into(idImage);
    }

    /**
     * Does nothing when detached (getActivity() is null). Colour, background and enabled state are switched
     * together so the look matches clickability.
     */
    public void setProceedEnabled(boolean enabled) {
        if (getActivity() == null) return;
        try {
            if (enabled) {
                proceedButton.setTextColor(getActivity().getResources().getColor(R.color.white));
                proceedButton.setBackground(getActivity().getResources().getDrawable(R.drawable.drawable_button_filled_black));
                proceedButton.setEnabled(true);
            } else {
                proceedButton.setTextColor(getActivity().getResources().getColor(R.color.black));
                proceedButton.setBackground(getActivity().getResources().getDrawable(R.drawable.drawable_button_filled_disabled));
                proceedButton.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the shared title and drops the host reference; listener is null from here on.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener.showTitle("Account Management");
        listener = null;
    }

    /**
     * Shows the returned ticket in a dialog that cannot be cancelled. Its OK button navigates back
     * through the host and then dismisses the dialog, and is the only way to close it.
     */
    final void showSuccessDialog(String ticket) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater factory = LayoutInflater.from(getContext());
        final View view = factory.inflate(R.layout.dialog_manage_account_success, null);
        TextView ticketNo = view.findViewById(R.id.tvTicketNo);
        Button okBtn = view.findViewById(R.id.btnCnfCancel);
        ticketNo.setText(ticket);
        builder.setView(view);
        builder.setCancelable(false);
        AlertDialog succeess = builder.create();
        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        // The transparent background is inset by 16 pixels on every side, so the custom layout
        // appears with a margin around it.
        InsetDrawable inset = new InsetDrawable(back, 16);
        succeess.getWindow().setBackgroundDrawable(inset);
        okBtn.setOnClickListener(v -> {
                listener.navigateBack();
                succeess.dismiss();
        });
        succeess.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the flag on return to the fragment. This covers the browser and settings trips,
        // which are started without a result and never reach onActivityResult.
        if (dashboardActivity.lockSuppressed) {
            dashboardActivity.lockSuppressed = false;
        }
    }
}
