/*
 * Edits one document record: it shows a preview and the name, kind, tags, sync switch and notes
 * fields, and it brings in a new file from the camera scanner, the image gallery or the system
 * file picker. Each source first checks runtime permissions through its own launcher; the picked
 * file then goes through FileHelper, or a scan goes through OcrHelper, and both end in
 * storeResult. storeResult writes into the view model's Document4 and refills the form via onFill.
 * Every field edit writes into that same Document4 and calls onDataChanged, which enables saving
 * only when the model reports changes and createStatus returns null. The filling and paused flags
 * from the base class gate callbacks that must not write back or touch the UI.
 */
package com.renrarex.online.documents;

import app.contract2.Action;
import app.contract2.ApiError;
import app.contract2.FieldError;
import app.contract2.Result;
import app.dialog.ActionBottomSheet;
import app.document.BaseDocumentViewModel;
import app.document.DocumentMenuProvider;
import app.settings.documentscan.DocumentScanPreferences;
import app.settings.documentscan.DocumentScanSettings;
import app.log.AppLog;
import app.model2.Document4;
import app.model2.Tag;
import app.ocr.OcrHelper;
import app.ui.ViewHelper;
import app.util.AppIntents;
import app.util.FileHelper;
import app.util.GuiUtils;
import app.util.MimeTypes;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.BuhlData.MeinBuero2.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.geniusscansdk.scanflow.ScanActivity;
import com.geniusscansdk.scanflow.ScanConfiguration;
import com.geniusscansdk.scanflow.ScanFlow;
import com.geniusscansdk.scanflow.ScanResult;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.renrarex.online.core.components.TagsInputLayout;
import com.renrarex.online.core.components.inputLayout.InputLayout;
import com.renrarex.online.core.components.inputLayout.MultiLineInputLayout;
import com.renrarex.online.core.components.inputLayout.SelectStringInputLayout;
import com.renrarex.online.core.components.inputLayout.StringInputLayout;
import com.renrarex.online.core.fragment.BaseFragment;
import com.renrarex.online.core.fragment.ItemFragment;
import com.renrarex.online.core.preview.PreviewData;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * One instance serves as the listener for the inputs, the tag field, the switch, FileHelper and
 * OcrHelper, so callbacks such as onValueChanged and onCheckedChanged tell their source apart by
 * comparing the view reference with the fields below.
 */
public class DocumentFragment extends ItemFragment<BaseDocumentViewModel, Document4> implements InputLayout.ValueChangedListener, OcrHelper.OcrListener, CompoundButton.OnCheckedChangeListener, TagsInputLayout.TagsInputListener, FileHelper.FileHelperListener {

	/**
	 * Taken from the shared BaseFragment counter when the class loads, so it differs from codes
	 * other fragments took from that counter; onDialogResult uses it to recognise a choice made in
	 * the source sheet.
	 */
	private static final int documentRequestCode = BaseFragment.nextRequestCode++;
	protected StringInputLayout nameInput;
	protected SelectStringInputLayout kindInput;
	protected TagsInputLayout tagsInput;
	protected SwitchMaterial syncSwitch;
	protected MultiLineInputLayout notesInput;
	protected ShapeableImageView previewImage;
	protected ImageView deleteButton;
	/**
	 * Each launcher is bound to exactly one result handler; scan and scans have separate
	 * permission launchers so that, after a grant, the handler knows whether to reopen the scanner
	 * in single-page or multi-page mode.
	 */
	private final ActivityResultLauncher<Intent> scanLauncher;
	private final ActivityResultLauncher<Intent> galleryLauncher;
	private final ActivityResultLauncher<String[]> fileLauncher;
	private final ActivityResultLauncher<String[]> scanPermissionsLauncher;
	private final ActivityResultLauncher<String[]> scansPermissionsLauncher;
	private final ActivityResultLauncher<String[]> imagePermissionsLauncher;
	private final ActivityResultLauncher<String[]> filePermissionsLauncher;

	/**
	 * The launchers are registered in the constructor because AndroidX only accepts
	 * registerForActivityResult before the fragment is created; the lambdas only forward to the
	 * handlers further down.
	 */
	public DocumentFragment() {
		this.scanLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (result) -> onGeniusScanResult(result));
		this.galleryLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (result) -> onGalleryResult(result));
		this.fileLauncher = registerForActivityResult(new ActivityResultContracts.OpenDocument(), (uri) -> onGetContentResult(uri));
		this.scanPermissionsLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), (permissions) -> onScanPermissionsResult(permissions));
		this.scansPermissionsLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), (permissions) -> onScansPermissionsResult(permissions));
		this.imagePermissionsLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), (permissions) -> onImagePermissionsResult(permissions));
		this.filePermissionsLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), (permissions) -> onFilePermissionsResult(permissions));
	}

	/**
	 * The sheet lists the items from DocumentMenuProvider; the chosen item comes back through
	 * onDialogResult under documentRequestCode, and its tag string is passed to
	 * launchSourceAction.
	 */
	private void showAddDialog(){
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug(getLogTag(), "documentAdd()");
		}
		new ActionBottomSheet.Builder()
				.setTitleRes(R.string.document_new)
				.setMessageRes(R.string.document_choose_source)
				.setItems(DocumentMenuProvider.getMenuItems(requireContext()))
				.setShowIcons(true)
				.setResultListener(this)
				.show(requireContext(), documentRequestCode);
}
	/**
	 * Drops the file data of the current document and refills the form with Action.update so the
	 * preview and delete button are rebuilt by onDataLoaded; with no document loaded it only hides
	 * the wait overlay.
	 */
	private void deleteDocument() {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug(getLogTag(), "documentDelete()");
		}
		if (viewModel.getData() != null) {
			viewModel.getData().clearFileData(true);
			onFill(Action.update, viewModel.getData());
		} else {
			hideWaitOverlay();
		}
	}

	/**
	 * A new document is opened from its own local path, a stored one from a file of the same name
	 * in the external cache directory.
	 */
	private void openDocument() {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug(getLogTag(), "documentOpen()");
		}
		if (viewModel.getData() != null) {
			File localFile;
			if (viewModel.getData().isNew()) {
				localFile = new File(viewModel.getData().getLocalPath());
			} else {
				localFile = new File(requireContext().getExternalCacheDir(), viewModel.getData().getFileName());
			}
			// When the cached file exists but its length differs from getSize(), e.g. 600 bytes
			// against a recorded 1000, nothing happens and no message is shown.
			if (localFile.exists()) {
				// an incompletely cached download is ignored
				if (viewModel.getData().isNew() || localFile.length() == viewModel.getData().getSize()) {
					// Previewable MIME types open in the app's own preview screen; any other type
					// is handed to an external app, with a message when none can handle it.
					if (MimeTypes.isPreviewableMimeType(viewModel.getData().getMimeType())) {
						PreviewData preview = new PreviewData()
								.setTypeAndTitle(2, localFile.getAbsolutePath());
						getNavigator().navigate(requireActivity(), "preview", preview.toBundle());
					} else if (!AppIntents.openUri(requireContext(), localFile, viewModel.getData().getMimeType())) {
						showInfoMessage(R.string.document_error_no_supporting_app_found);
					}
				}
			} else {
				showInfoMessage(R.string.document_error_file_not_found);
			}
		}
	}

	/**
	 * Common end point for gallery, file picker and scanner results: the file is applied only when
	 * its path is set and its size is below 25165824 bytes, otherwise the file data is cleared and
	 * a message shown; in every case with a document present the form is refilled.
	 */
	private void storeResult(FileHelper.FileInfo fileInfo) {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug(getLogTag(), "documentStore() => "+fileInfo.toString());
		}
		if (viewModel.getData() != null) {
			if (!fileInfo.isPathEmpty()) {
				// The limit is strict, so a file of exactly 25165824 bytes is rejected just as a
				// larger one is.
				if (fileInfo.getSize() < 25165824L) {
					viewModel.getData().applyData(fileInfo);
				} else {
					viewModel.getData().clearFileData(true);
					showInfoMessage(R.string.document_error_size_too_big);
				}
			} else {
				viewModel.getData().clearFileData(true);
				showInfoMessage(R.string.document_error_file_load);
			}
			onFill(Action.update, viewModel.getData());
		} else {
			hideWaitOverlay();
		}
	}

	/**
	 * Decodes the whole file and scales it to the current width of the preview; the null check
	 * covers a callback that runs after clearViews.
	 */
	private void showImagePreview(String path) {
		if (previewImage != null) {
			previewImage.setImageBitmap(GuiUtils.scaleBitmap(BitmapFactory.decodeFile(path), previewImage.getWidth(), true));
		}
	}

	/**
	 * The valid flag is cleared first because onDataLoaded starts this flow whenever the model is
	 * valid; without clearing it every later load would open the source chooser again.
	 */
	private void launchAddFlow() {
		viewModel.setValid(false);
		// Only the "document/new" deep link asks the user for a source; any other navigation
		// passes the string from isShowDialog straight on as the action.
		if (viewModel.getNavigation() != null && viewModel.getNavigation().matchesDeepLink("document/new")) {
			showAddDialog();
		} else {
			launchSourceAction(viewModel.isShowDialog());
		}
	}

	/**
	 * Comparing from the constant side makes a null action safe; an unknown or null action starts
	 * nothing.
	 */
	private void launchSourceAction(String action) {
		if ("document/scan".equals(action)) {
			openGeniusScan(false);
		} else if ("document/scans".equals(action)) {
			openGeniusScan(true);
		} else if ("document/image".equals(action)) {
			openGalleryPicker();
		} else if ("document/file".equals(action)) {
			openFilePicker();
		}
	}

	/**
	 * The picker opens only when the permissions are already held; otherwise the request is
	 * launched and onFilePermissionsResult calls this method again after a grant.
	 */
	private void openFilePicker() {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug(getLogTag(), "openDocumentPicker()");
		}
		if (requestFilePermissions()) {
			this.fillLocked = true;
			fileLauncher.launch(MimeTypes.getDocumentMimeTypes());
		}
	}

	/**
	 * The MIME types are joined with ", " into the single type string of the pick intent, and the
	 * size extra passes the same 25165824-byte limit that storeResult enforces.
	 */
	private void openGalleryPicker() {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug(getLogTag(), "openGalleryPicker()");
		}
		if (requestImagePermissions()) {
			this.fillLocked = true;
			galleryLauncher.launch(new Intent(Intent.ACTION_PICK)
					.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 25165824L)
					.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.join(", ", MimeTypes.getImageMimeTypes())));
		}
	}

	/**
	 * The thumbnail is fetched with Glide, and both listener callbacks return true, which tells
	 * Glide the result has been handled so it does not deliver it to a target itself.
	 */
	private void previewHttpImage(String url) {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug(getLogTag(), "previewHttp()");
		}
		// A loaded bitmap gets a 1 dp border on every side, a fallback icon gets 16 dp top and
		// bottom; on a screen with density 2 that is 2 px and 32 px.
		int borderSize = (int) GuiUtils.dpToPx(requireContext(), 1.0f);
		int borderSize2X = (int) GuiUtils.dpToPx(requireContext(), 16.0f);
		Glide.with(requireContext())
				.asBitmap()
				.load(url)
				.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
				.listener(new RequestListener<Bitmap>() {
					@Override
					public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
						if (AppLog.isLoggingEnabled()) {
							AppLog.debug(getLogTag(), String.format("Glide.onLoadFailed() preview is%s null", previewImage == null ? "" : " not"));
						}
						// Posting through the root view runs the update on the UI thread, and when
						// the view is already gone the update is dropped.
						View root = getView();
						if (root != null) root.post(() -> applyPlaceholder(borderSize, borderSize2X));
						return true;
					}

					@Override
					public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
						if (AppLog.isLoggingEnabled()) {
							AppLog.debug(getLogTag(), String.format("Glide.onResourceReady() preview is%s null", previewImage == null ? "" : " not"));
						}
						View root = getView();
						if (root != null) root.post(() -> applyBitmap(resource, borderSize));
						return true;
					}

					// previewImage is checked again because clearViews can null it between
					// submitting the request and this posted call.
					private void applyPlaceholder(int borderSize, int borderSize2X) {
						if (previewImage != null && viewModel.getData() != null) {
							previewImage.setPadding(borderSize, borderSize2X, borderSize, borderSize2X);
							previewImage.setImageResource(MimeTypes.getMimeIconRes(viewModel.getData().getMimeType()));
						}
					}

					private void applyBitmap(Bitmap bitmap, int borderSize) {
						if (previewImage != null) {
							bitmap = GuiUtils.scaleBitmap(bitmap, previewImage.getWidth(), false);
							previewImage.setPadding(borderSize, borderSize, borderSize, borderSize);
							previewImage.setImageBitmap(bitmap);
						}
					}
				})
				.submit();
	}

	/**
	 * An empty path clears the preview right away; a real path is posted so the decode runs after
	 * the current UI message, as showImagePreview scales to the preview's width.
	 */
	private void previewLocalImage(String path) {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug(getLogTag(), "previewImage()");
		}
		if (path.isEmpty()) {
			if (AppLog.isLoggingEnabled()) {
				AppLog.debug(getLogTag(), "previewImage() => skip, source is empty");
			}
			previewImage.setImageBitmap(null);
		} else {
			requireView().post(() -> showImagePreview(path));
		}
	}

	/**
	 * Renders only page 0 of the PDF into a bitmap as wide as the preview, keeping the page's
	 * aspect ratio.
	 */
	private void previewPdf(String source) {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug(getLogTag(), "previewPdf()");
		}
		if (!source.isEmpty()) {
			File file = new File(source);
			PdfRenderer renderer = null;
			PdfRenderer.Page page = null;
			Bitmap bitmap;
			ParcelFileDescriptor descriptor = null;

			try {
				descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
				renderer = new PdfRenderer(descriptor);
				page = renderer.openPage(0);

				int width = previewImage.getWidth();
				int height = page.getHeight();
				// Example: a preview 600 px wide and a page of 300 by 400 points give scale 2.0
				// and a bitmap of 600 by 800.
				float scale = (float) width / page.getWidth();
				// PdfRenderer renders only into ARGB_8888 bitmaps.
				bitmap = Bitmap.createBitmap(width, (int) (height * scale), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				Matrix matrix = new Matrix();
				matrix.postScale(scale, scale);
				// The bitmap is filled white before rendering, since the page only paints its own
				// content and areas without content would otherwise stay transparent.
				canvas.drawColor(Color.WHITE);
				canvas.drawBitmap(bitmap, 0, 0, null);
				page.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
				previewImage.setImageBitmap(bitmap);
			} catch (Exception e) {
				if (AppLog.isLoggingEnabled()) {
					AppLog.errorWithThrowable(getLogTag(), "previewPdf()", e);
				}
			} finally {
				// The page is closed before its renderer, and closing the renderer also closes the
				// descriptor it was given, so the descriptor is closed by hand only when no
				// renderer was created.
				if (page != null) {
					try {
						page.close();
					} catch (Exception ignore) {
					}
				}
				if (renderer != null) {
					try {
						renderer.close();
					} catch (Exception ignore) {
					}
				} else if (descriptor != null) {
					try {
						descriptor.close();
					} catch (Exception ignore) {
					}
				}
			}
		} else {
			if (AppLog.isLoggingEnabled()) {
				AppLog.debug(getLogTag(), "previewPdf() => skip, source is empty");
			}
			// An empty source clears the preview instead of leaving an older image visible.
			previewImage.setImageBitmap(null);
		}
	}

	/**
	 * Keeps the requested permissions that are not yet granted, in their given order; below API 23
	 * permissions are granted at install time, so the list is always empty and every caller
	 * proceeds.
	 */
	private ArrayList<String> collectMissingPermissions(String[] requested) {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug(getLogTag(), "requestPermissions()");
		}
		ArrayList<String> missing = new ArrayList<>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			for (String permission : requested) {
				if (requireActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					missing.add(permission);
				}
			}
		}
		return missing;
	}

	/**
	 * Returns true only when nothing is missing; otherwise it launches the request for just the
	 * missing permissions and returns false, so the caller stops and the result handler re-enters
	 * the opener.
	 */
	private boolean requestFilePermissions() {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug(getLogTag(), "requestPermissionsFile()");
		}
		ArrayList<String> missing = collectMissingPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE});
		if (missing.size() > 0) {
			filePermissionsLauncher.launch(missing.toArray(new String[0]));
		}
		return missing.isEmpty();
	}

	private boolean requestImagePermissions() {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug(getLogTag(), "requestPermissionsImage()");
		}
		ArrayList<String> missing = collectMissingPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE});
		if (missing.size() > 0) {
			imagePermissionsLauncher.launch(missing.toArray(new String[0]));
		}
		return missing.isEmpty();
	}

	/**
	 * Scanning also needs the camera, so CAMERA is checked in addition to the storage permissions
	 * used for files and images.
	 */
	private boolean requestScanPermissions() {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug(getLogTag(), "requestPermissionsScan()");
		}
		ArrayList<String> missing = collectMissingPermissions(new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE});
		if (missing.size() > 0) {
			scanPermissionsLauncher.launch(missing.toArray(new String[0]));
		}
		return missing.isEmpty();
	}

	private boolean requestScansPermissions() {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug(getLogTag(), "requestPermissionsScans()");
		}
		ArrayList<String> missing = collectMissingPermissions(new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE});
		if (missing.size() > 0) {
			scansPermissionsLauncher.launch(missing.toArray(new String[0]));
		}
		return missing.isEmpty();
	}

	/**
	 * A successful pick starts FileHelper with the file-size and image-size limits, and its answer
	 * arrives in onFileInfo; a cancelled pick leaves the screen rather than keeping an empty form.
	 */
	private void onGalleryResult(ActivityResult result) {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug(getLogTag(), "setGalleryResult()");
		}
		if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
			showWaitOverlay();
			FileHelper helper = new FileHelper()
					.setMaxFileSize(25165824L)
					.setMaxImageSize(3000);
			helper.startParse(this, requireContext(), result.getData().getData());
		} else {
			navigateBack();
		}
	}

	/**
	 * The scanner's result is handed to OcrHelper, with OCR switched on or off by the saved scan
	 * settings; progress and the finished file come back through onOcrStart, onOcrProgress,
	 * onOcrReady and onOcrError.
	 */
	private void onGeniusScanResult(ActivityResult result) {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug(getLogTag(), "setGeniusScanResult()");
		}
		if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
			showWaitOverlay();
			try {
				ScanResult scanResult = ScanFlow.getScanResultFromActivityResult(result.getData());
				DocumentScanSettings settings = new DocumentScanPreferences(getContext()).load();
				new OcrHelper()
						.setScanResult(scanResult)
						.setOcrEnabled(settings.getUseOcr())
						.setListener(this)
						.start(0);
			} catch (Exception e) {
				if (AppLog.isLoggingEnabled()) {
					AppLog.errorWithThrowable(getLogTag(), "setGeniusScanResult", e);
				}
				hideWaitOverlay();
				showInfoMessage(R.string.document_error_file_load);
			}
		} else {
			navigateBack();
		}
	}

	/**
	 * OpenDocument hands over null when the user cancels, which leads back out of the screen.
	 */
	private void onGetContentResult(Uri uri) {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug(getLogTag(), "setGetContentResult()");
		}
		if (uri != null) {
			showWaitOverlay();
			FileHelper helper = new FileHelper()
					.setMaxFileSize(25165824L)
					.setMaxImageSize(3000);
			helper.startParse(this, requireContext(), uri);
		} else {
			navigateBack();
		}
	}

	/**
	 * An empty result map counts as denied, since granted starts as false for size 0; for example
	 * {CAMERA: true, READ_EXTERNAL_STORAGE: false} gives false, hides the overlay and shows the
	 * alert.
	 */
	private boolean allPermissionsGranted(Map<String, Boolean> results) {
		boolean granted = results.size() > 0;
		for (Map.Entry<String, Boolean> result : results.entrySet()) {
			granted = granted && result.getValue();
		}
		if (!granted) {
			hideWaitOverlay();
			showInfoMessage(R.string.permission_not_granted_alert);
		}
		return granted;
	}

	/**
	 * After a grant the opener runs again, now finds no missing permissions and launches the
	 * picker.
	 */
	private void onFilePermissionsResult(Map<String, Boolean> results) {
		if (allPermissionsGranted(results)) {
			openFilePicker();
		}
	}

	private void onImagePermissionsResult(Map<String, Boolean> results) {
		if (allPermissionsGranted(results)) {
			openGalleryPicker();
		}
	}

	private void onScanPermissionsResult(Map<String, Boolean> results) {
		if (allPermissionsGranted(results)) {
			openGeniusScan(false);
		}
	}

	private void onScansPermissionsResult(Map<String, Boolean> results) {
		if (allPermissionsGranted(results)) {
			openGeniusScan(true);
		}
	}

	/**
	 * Chooses the preview: a new document of version 2 shows its local file by MIME type, any
	 * other new document shows the add placeholder, a stored one loads its thumbnail URL, and
	 * without a thumbnail the MIME icon is shown.
	 */
	@Override
	protected void onDataLoaded(Action action, Document4 data) {
		super.onDataLoaded(action, data);
		int borderSize = (int) GuiUtils.dpToPx(requireContext(), 1.0f);
		int borderSize2X = (int) GuiUtils.dpToPx(requireContext(), 16.0f);
		if (data.isNew()) {
			// Image and background are reset first so a refill does not keep an older bitmap or
			// the placeholder ripple.
			previewImage.setImageResource(0);
			previewImage.setBackgroundResource(0);
			if (data.getVersion() == 2) {
				if (MimeTypes.isPdfMimeType(data.getMimeType())) {
					previewImage.setPadding(borderSize, borderSize, borderSize, borderSize);
					previewPdf(data.getLocalPath());
				} else if (MimeTypes.isImageMimeType(data.getMimeType())) {
					previewImage.setPadding(borderSize, borderSize, borderSize, borderSize);
					previewLocalImage(data.getLocalPath());
				} else {
					previewImage.setPadding(borderSize, borderSize2X, borderSize, borderSize2X);
					previewImage.setImageResource(MimeTypes.getMimeIconRes(data.getMimeType()));
				}
			} else {
				// The add placeholder uses twice the icon padding, 32 dp top and bottom, and a
				// selectable background so the tap that starts the add flow shows feedback.
				previewImage.setPadding(borderSize, borderSize2X * 2, borderSize, borderSize2X * 2);
				previewImage.setImageResource(R.drawable.ic_add);
				TypedValue typedValue = new TypedValue();
				// With resolveRefs true the attribute resolves to a resource id, and an id of 0
				// means nothing was found, in which case no background is set.
				requireActivity().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
				int attribute = typedValue.resourceId;
				if (attribute != 0) previewImage.setBackgroundResource(attribute);
			}
		} else if (!data.getThumbnailUrl().isEmpty()){
			previewHttpImage(data.getThumbnailUrl());
		} else {
			previewImage.setPadding(borderSize, borderSize2X, borderSize, borderSize2X);
			previewImage.setImageResource(MimeTypes.getMimeIconRes(data.getMimeType()));
		}
		deleteButton.setVisibility(data.isNew() && data.getVersion() == 2 ? View.VISIBLE : View.GONE);
		nameInput.setValue(data.getName());
		// The choices are set before the value so the selected primary tag can match one of them.
		kindInput.setValues(viewModel.getCategoryChoices(requireContext()));
		Tag tag = data.findPrimaryTag();
		kindInput.setValue(tag != null ? tag.toSelectItem() : null);
		tagsInput.setItems(Tag.nonSystemLabels(data.getTags()));
		tagsInput.setAutoCompleteItems(viewModel.getCategoryNames());
		syncSwitch.setVisibility(!viewModel.hasLoadedValue() ? View.GONE : View.VISIBLE);
		syncSwitch.setChecked(data.isSyncToMbk());
		notesInput.setValue(data.getNotes());
		// Starts the add flow only when the model is flagged valid; launchAddFlow clears the flag,
		// so this runs once per setting of it.
		if (viewModel.isValid()) launchAddFlow();
	}

	/**
	 * Status 1, 2 and 3 select the copy, analyse and resize messages; any other value is ignored,
	 * as is every call while there is no overlay.
	 */
	@Override
	public void onProgress(int status) {
		if (getOverlay() != null) {
			switch (status) {
				case 1:
					getOverlay()
							.setMessageResource(R.string.document_file_copy)
							.show();
					break;
				case 2:
					getOverlay()
							.setMessageResource(R.string.document_file_analyse)
							.show();
					break;
				case 3:
					getOverlay()
							.setMessageResource(R.string.document_file_resize)
							.show();
					break;
			}
		}
	}

	/**
	 * The views are nulled so delayed callbacks, such as Glide's posted updates, find null and
	 * skip their work.
	 */
	@Override
	protected void clearViews() {
		super.clearViews();
		this.nameInput = null;
		this.kindInput = null;
		this.tagsInput = null;
		this.syncSwitch = null;
		this.notesInput = null;
		this.previewImage = null;
		this.deleteButton = null;
	}

	/**
	 * bulkScan picks multi-page scanning and the matching permission launcher; pages are joined
	 * into a PDF whose scans are limited to 3000 px, the same figure FileHelper gets as its image
	 * size limit.
	 */
	public void openGeniusScan(boolean bulkScan) {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug(getLogTag(), "openGeniusScan()");
		}
		if ((bulkScan ? requestScansPermissions() : requestScanPermissions())) {
			this.fillLocked = true;
			ScanConfiguration configuration = new ScanConfiguration();
			configuration.source = ScanConfiguration.Source.CAMERA;
			configuration.multiPage = bulkScan;
			configuration.multiPageFormat = ScanConfiguration.MultiPageFormat.PDF;
			configuration.pdfPageSize = ScanConfiguration.PdfPageSize.FIT;
			configuration.pdfMaxScanDimension = 3000;
			configuration.flashButtonHidden = false;
			configuration.defaultFlashMode = ScanConfiguration.FlashMode.AUTO;
			configuration.backgroundColor = ContextCompat.getColor(requireContext(), R.color.background);
			configuration.foregroundColor = ContextCompat.getColor(requireContext(), R.color.text_primary_white);
			configuration.highlightColor = ContextCompat.getColor(requireContext(), R.color.primary);
			Intent intent = new Intent(requireActivity(), ScanActivity.class);
			intent.putExtra("SCAN_CONFIGURATION_KEY", configuration);
			scanLauncher.launch(intent);
		}
	}

	/**
	 * The sync switch and delete button start hidden, and onDataLoaded decides whether to show
	 * them.
	 */
	@Override
	protected void onFragmentInit(View v) {
		super.onFragmentInit(v);
		nameInput = (StringInputLayout) new ViewHelper(v, R.id.et_name)
				.setOnValueChangedListener(this).getView();
		previewImage = (ShapeableImageView) new ViewHelper(v, R.id.iv_preview)
				.setOnClickListener(this).getView();
		kindInput = (SelectStringInputLayout) new ViewHelper(v, R.id.et_kind)
				.setShowIcons(false)
				.setOnValueChangedListener(this).getView();
		tagsInput = (TagsInputLayout) new ViewHelper(v, R.id.tl_tags)
				.setOnTagsInputListener(this).getView();
		syncSwitch = (SwitchMaterial) new ViewHelper(v, R.id.sw_sync_to_mbk)
				.setOnCheckedChangeListener(this)
				.setVisible(false).getView();
		notesInput = (MultiLineInputLayout) new ViewHelper(v, R.id.et_notes)
				.setOnValueChangedListener(this).getView();
		deleteButton = new ViewHelper(v, R.id.iv_delete)
				.setOnClickListener(this)
				.setVisible(false)
				.getImageView();
	}

	/**
	 * Both tag callbacks change the document directly and then call onDataChanged so the save
	 * state follows the change.
	 */
	@Override
	public void onTagRemoved(String value) {
		if (viewModel.getData() != null) {
			viewModel.getData().removeTag(value);
			onDataChanged();
		}
	}

	/**
	 * A result of 5 from the discard dialog restarts the add flow; a result of 2 from the source
	 * sheet carrying an ActionItem uses the item's tag as the action, and a tag that is not a
	 * String fails the cast, which is caught and logged.
	 */
	@Override
	public void onDialogResult(int requestCode, int resultCode, Object obj, Object obj2) {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug(getLogTag(), "onDialogResult()");
		}
		if (requestCode == ItemFragment.DISCARD_REQUEST_CODE && resultCode == 5) {
			launchAddFlow();
		} else if (requestCode == DocumentFragment.documentRequestCode && resultCode == 2 && obj instanceof ActionBottomSheet.ActionItem) {
			try {
				launchSourceAction((String) ((ActionBottomSheet.ActionItem) obj).getTag());
			} catch (Exception e) {
				if (AppLog.isLoggingEnabled()) {
					AppLog.errorWithThrowable(getLogTag(), "onDialogResult()", e);
				}
			}
		} else {
			super.onDialogResult(requestCode, resultCode, obj, obj2);
		}
	}

	@Override
	public void onTagAdded(String tag) {
		if (viewModel.getData() != null) {
			viewModel.getData().addTagFrom(viewModel.getCategories(), tag);
			onDataChanged();
		}
	}

	/**
	 * The name is editable only for a new or local document that is not from the system, the kind
	 * only when the document is not assigned or from the system, and delete only for a new
	 * document; when document is null, local is false, so the name check never reads it.
	 */
	@Override
	protected void onFragmentReadonly(boolean readonly) {
		super.onFragmentReadonly(readonly);
		Document4 document = viewModel.getData();
		boolean local = document != null && (document.isNew() || document.isLocal());
		nameInput.setEnabled(!readonly && local && !document.isFromSystem());
		kindInput.setEnabled(!readonly && document != null && !document.isAssigned() && !document.isFromSystem());
		notesInput.setEnabled(!readonly);
		tagsInput.setEnabled(!readonly);
		syncSwitch.setEnabled(!readonly);
		deleteButton.setEnabled(!readonly && document != null && document.isNew());
	}

	/**
	 * Returns null when the label is acceptable and an error text when it equals the label of a
	 * system category; the stream form needs API 24, and the loop gives the same answer on older
	 * versions.
	 */
	@Override
	public String validateTag(String value) {
		String result = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			if (viewModel.getCategories().stream().filter(Tag::isSystem).anyMatch((tag) -> tag.getLabel().equals(value))) {
				result = getString(R.string.document_error_system_tag_not_allowed);
			}
		} else {

			for (Tag tag : viewModel.getCategories()) {
				if (tag.isSystem() && tag.getLabel().equals(value)) {
					result = getString(R.string.document_error_system_tag_not_allowed);
				}
			}
		}
		return result;
	}

	/**
	 * Only errors for the fields "name" and "kind" are shown at an input; errors for other fields
	 * are not displayed here.
	 */
	@Override
	protected void onFieldError(FieldError error) {
		String message = error.getDisplayText(requireContext());
		if (error.hasName("name")) {
			nameInput.setError(message);
		} else if (error.hasName("kind")) {
			kindInput.setError(message);
		}
	}

	/**
	 * The overlay is shown again if something hid it and then receives the progress value; nothing
	 * is touched while the fragment is paused.
	 */
	@Override
	public void onOcrProgress(int index, int value) {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug(getLogTag(), String.format("onOcrProgress(%s, %s)", index, value));
		}
		if (getOverlay() != null && !this.paused) {
			if (!getOverlay().isShowing()) {
				getOverlay().show();
			}
			getOverlay().setProgress(value);
		}
	}

	@Override
	protected void handleError(Action action, ApiError error) {
		// A rejected MIME type gets its own message, and every other error is left to the base
		// class.
		if (error.hasFieldError("mimetype", "NOT_ALLOWED")) {
			showInfoMessage(R.string.document_error_file_mime_not_allowed);
		} else {
			super.handleError(action, error);
		}
	}

	@Override
	public void onFileInfo(FileHelper.FileInfo fileInfo) {
		if (fileInfo.isSuccess()) {
			storeResult(fileInfo);
		} else {
			hideWaitOverlay();
			showInfoMessage(fileInfo.getErrorMessageRes());
		}
	}

	/**
	 * The OCR output is parsed into file info; an empty path ends with a load error, and a result
	 * that arrives while paused is ignored.
	 */
	@Override
	public void onOcrReady(int index, Result<File> data) {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug(getLogTag(), String.format("onOcrReady(%s, %s)", index, data.getData().getAbsoluteFile()));
		}
		if (!this.paused) {
			FileHelper.FileInfo fileInfo = new FileHelper().parseFileOrEmpty(requireContext(), data.getData());
			if (!fileInfo.isPathEmpty()) {
				storeResult(fileInfo);
			} else {
				hideWaitOverlay();
				showInfoMessage(R.string.document_error_file_load);
			}
		}
	}

	/**
	 * Delete marks the model valid, the flag onDataLoaded reads to start the add flow, and then
	 * clears the file; tapping the preview of a new version-0 document starts the add flow, and
	 * any other document is opened.
	 */
	@Override
	public void onViewClick(int resId, View view) {
		if (view == deleteButton && viewModel.getData() != null) {
			viewModel.setValid(true);
			deleteDocument();
		} else if (view == previewImage && viewModel.getData() != null) {
			if (viewModel.getData().isNew() && viewModel.getData().getVersion() == 0) {
				launchAddFlow();
			} else {
				openDocument();
			}
		} else {
			super.onViewClick(resId, view);
		}
	}

	/**
	 * While the form is being filled programmatically the filling flag suppresses writes, so
	 * loading data never counts as a user change.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!this.filling && viewModel.getData() != null) {
			if (buttonView == syncSwitch) {
				viewModel.getData().setSyncToMbk(isChecked);
			}
			onDataChanged();
		}
	}

	/**
	 * While a scan is processed the preview is emptied but kept visible and the delete button is
	 * hidden; the overlay message depends on whether OCR runs.
	 */
	@Override
	public void onOcrStart(int index, boolean ocr) {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug(getLogTag(), String.format("onOcrStart(%s, %s)", index, ocr));
		}
		previewImage.setImageBitmap(null);
		previewImage.setVisibility(View.VISIBLE);
		deleteButton.setVisibility(View.GONE);
		if (getOverlay() != null) {
			if (ocr) {
				getOverlay().setMessageResource(R.string.document_scan_process_pdf_with_ocr)
						.show();
			} else {
				getOverlay().setMessageResource(R.string.document_scan_process_pdf)
						.show();
			}
		}
	}

	@Override
	public void onValueChanged(View view, Object value) {
		if (view == nameInput && viewModel.getData() != null) {
			viewModel.getData().setBaseName(nameInput.getValue());
		} else if (view == kindInput && viewModel.getData() != null) {
			// The selected kind is looked up by id among the categories, and a cleared selection
			// passes null to replaceTag.
			Tag value2 = kindInput.getValue() == null ? null : Tag.findById(viewModel.getCategories(), kindInput.getValue().getValue());
			viewModel.getData().replaceTag(value2);
			// the kind preselects the sync switch without triggering onCheckedChanged
			if (value2 != null && viewModel.hasLoadedValue() && value2.isSyncToMbk() != syncSwitch.isChecked()) {
				this.filling = true;
				syncSwitch.setChecked(value2.isSyncToMbk());
				// The document is updated here as well, because onCheckedChanged ignores the
				// switch while filling is set.
				viewModel.getData().setSyncToMbk(value2.isSyncToMbk());
				this.filling = false;
			}
		} else if (view == notesInput && viewModel.getData() != null) {
			viewModel.getData().setNotes(notesInput.getValue());
		}
		// Called for every source, including views not matched above, so the save state is always
		// recomputed.
		onDataChanged();
	}

	@Override
	public void onOcrError(int i, final ApiError apiError) {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug(getLogTag(), String.format("onOcrError(%s, %s)", i, apiError.toString()));
		}
		// A paused fragment ignores the error; otherwise the overlay is hidden and the localized
		// message shown.
		if (!this.paused) {
			hideWaitOverlay();
			showErrorMessage(apiError.getLocalizedMessage(requireContext()));
		}
	}
	@Override
	protected int getSaveActionId() {
		return R.id.tv_apply;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.document_fragment;
	}

	@Override
	protected int getOptionsMenuId() {
		return R.menu.menu_item;
	}

	@Override
	protected String getLogTag() {
		return "DocumentFragment";
	}

	@Override
	protected Class<BaseDocumentViewModel> getViewModelClass() {
		return BaseDocumentViewModel.class;
	}

	/**
	 * Save is enabled only when the model has changes and createStatus returns null.
	 */
	@Override
	protected void onDataChanged() {
		updateSaveState(viewModel.hasChanges() && viewModel.createStatus(requireContext()) == null);
	}

	@Override
	public void onTagError(String message) {
		showErrorMessage(message);
	}

	@Override
	protected void loadData() {
		viewModel.loadInBackground();
	}

	@Override
	protected int getContentViewId() {
		return R.id.sv_content;
	}

	@Override
	protected Bundle getInitialBundle() {
		// The event is "resultsEventModify" when the model already has a data id and
		// "resultsEventAdd" otherwise, carrying the document as a bundle or null when none is
		// loaded.
		return BaseFragment.FragmentResults.putEvent(viewModel.hasDataId() ? "resultsEventModify" : "resultsEventAdd", viewModel.getData() == null ? null : viewModel.getData().toBundle());
	}

	@Override
	protected int getSaveMenuId() {
		return R.id.action_save;
	}

	@Override
	protected String getNextItemKey() {
		return "document";
	}

	@Override
	protected void onValidated() {
		// Reached after validation has passed; the save itself runs in the background in the view
		// model.
		viewModel.saveInBackground();
	}
}
